/*
 * Delivers SDK results to one registered BillingStateListener held through a WeakReference, so
 * when the listener has been garbage collected, or none is set, messages are dropped. A
 * CommunicateBridgeListener receives each MessageResult whole; any other listener gets the
 * per-type callback matching the result type.
 */
package tw.callevex.billing.libs.utils;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.List;

import tw.callevex.billing.core.api.beans.Product;
import tw.callevex.billing.core.api.beans.Purchase;
import tw.callevex.billing.core.api.listener.BillingStateListener;
import tw.callevex.billing.core.api.listener.CommunicateBridgeListener;
import tw.callevex.billing.core.beans.MessageResult;
import tw.callevex.billing.core.enums.ResultType;
import tw.callevex.billing.core.exceptions.SdkException;

public class CommunicateUtils {
    private static WeakReference<? extends BillingStateListener> listener;

    /**
     * Replaces any earlier listener; the caller must keep its own strong reference or it can be
     * collected.
     */
    public static void addListener(BillingStateListener listener) {
        CommunicateUtils.listener = new WeakReference<>(listener);
    }

    public static void clear() {
        listener = null;
    }

    @Nullable
    public static BillingStateListener getListener() {
        if (listener != null) {
            return listener.get();
        }
        return null;
    }

    public static void userCancelSdk() {
        sendMessage(MessageResult.create("SDK Canceled", ResultType.SDK_CANCEL));
    }

    public static void sendMessage(MessageResult messageResult) {
        callFunction(messageResult);
    }

    private static void callFunction(MessageResult messageResult) {
        final BillingStateListener listener = getListener();
        if (listener instanceof CommunicateBridgeListener) {
            ((CommunicateBridgeListener) listener).onMessageResult(messageResult);
        } else {
            if (listener != null) {
                //call raw method
                final SdkException sdkException = messageResult.getSdkException();
                final Object result = messageResult.getResult();
                // Types other than these four get no callback. For PAY_BILL the result must be a
                // Purchase on success and the failed Product otherwise, or the cast throws
                // ClassCastException.
                switch (messageResult.getType()) {
                    case ITEM_ALREADY_OWNED:
                        // The result is passed as a raw List without checking its element type.
                        listener.onAlreadyOwnedItems((List) result);
                        break;
                    case PAY_BILL:
                        if (messageResult.isSuccess()) {
                            listener.onPayBillSuccess((Purchase) result);
                        } else {
                            listener.onPayBillFailed(sdkException, (Product) result);
                        }
                        break;
                    case SDK_ERROR:
                        listener.onSDKFailed(sdkException);
                        break;
                    case SDK_CANCEL:
                        listener.onSDKCanceled();
                        break;
                }
            }
        }
    }


}
