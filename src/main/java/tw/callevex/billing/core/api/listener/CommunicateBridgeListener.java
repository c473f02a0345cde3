/*
 * Adapter over BillingStateListener whose five billing callbacks are final empty methods, so
 * subclasses cannot react to them and receive results only through onMessageResult.
 */
package tw.callevex.billing.core.api.listener;

import java.util.List;

import tw.callevex.billing.core.api.beans.Product;
import tw.callevex.billing.core.api.beans.Purchase;
import tw.callevex.billing.core.beans.MessageResult;
import tw.callevex.billing.core.exceptions.SdkException;

public abstract class CommunicateBridgeListener implements BillingStateListener {
    @Override
    final public void onSDKFailed(SdkException e){}
    @Override
    final public void onSDKCanceled(){}
    @Override
    final public void onPayBillSuccess(Purchase purchase){}
    @Override
    final public void onPayBillFailed(SdkException e, Product product){}
    @Override
    final public void onAlreadyOwnedItems(List<Purchase> purchases){}
    /**
     * The single hook a subclass must supply to get a MessageResult.
     */
    abstract public void onMessageResult(MessageResult result);
}
