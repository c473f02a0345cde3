/*
 * Subscriber that routes each result to onFinish or onFailed. Invalid ApiResponse results and
 * stream errors are turned into SdkException, and values that are not ApiResponse go straight to
 * onFinish.
 */
package tw.callevex.billing.core.api.subscribers;

import tw.callevex.billing.core.api.response.ApiResponse;
import tw.callevex.billing.core.exceptions.SdkException;

/**
 * Api 訂閱者
 *
 */
public abstract class SdkSubscriber<T> extends SdkDisposableSubscriber<T> {

    public SdkSubscriber() {
        super();
    }

    public SdkSubscriber(String signature) {
        super(signature);
    }

    /**
     * Final, so subclasses handle outcomes only through onFinish and onFailed.
     */
    @Override
    public final void onNext(T r) {
        if (r instanceof ApiResponse) {
            ApiResponse response = (ApiResponse) r;
            if (response.isValidate()) {
                onFinish(r);
            } else {
                SdkException exception = SdkException.create(response.getApiException());
                onFailed(exception);
            }
        } else {
            onFinish(r);
        }
    }

    @Override
    public final void onError(Throwable t) {
        // Called first so the deregistration is scheduled before onFailed runs, even if onFailed
        // throws.
        super.onError(t);
        SdkException exception = SdkException.create(t);
        onFailed(exception);
    }

    public abstract void onFailed(SdkException exception);

    public abstract void onFinish(T r);
}
