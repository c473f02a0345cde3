/*
 * Binds SdkSubscriber's result type to a list of Purchase and seals onFailed as an empty final
 * method, so no subclass can handle a failure through it.
 */
package tw.callevex.billing.core.api.listener;

import java.util.List;

import tw.callevex.billing.core.api.beans.Purchase;
import tw.callevex.billing.core.api.subscribers.SdkSubscriber;
import tw.callevex.billing.core.exceptions.SdkException;

public abstract class PurchasesResponseListener extends SdkSubscriber<List<Purchase>> {

    @Override
    final public void onFailed(SdkException e){
        //not effective
    }

}
