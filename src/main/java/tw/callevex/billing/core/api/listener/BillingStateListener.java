/*
 * Callbacks through which the billing flow reports its outcome: an SDK failure or cancel, a
 * successful purchase, a failed payment together with its product, and purchases the user already
 * owns.
 */
package tw.callevex.billing.core.api.listener;

import java.util.List;

import tw.callevex.billing.core.api.beans.Product;
import tw.callevex.billing.core.api.beans.Purchase;
import tw.callevex.billing.core.exceptions.SdkException;

public interface BillingStateListener {
    void onSDKFailed(SdkException e);
    void onSDKCanceled();
    void onPayBillSuccess(Purchase purchase);
    void onPayBillFailed(SdkException e, Product product);
    void onAlreadyOwnedItems(List<Purchase> purchases);
}
