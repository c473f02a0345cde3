/*
 * Subscriber like SdkSubscriber, but it reports failures as GeneralException, and an invalid
 * ApiResponse result is passed on as the response's own exception. Stream errors with the
 * server-closed status code go to LoginHelper instead of onFailed. Both callbacks do nothing by
 * default, so subclasses override only what they need.
 */
package tw.callevex.billing.core.api.subscribers;

import tw.callevex.billing.annotation.StatusCode;
import tw.callevex.billing.core.api.response.ApiResponse;
import tw.callevex.billing.core.exceptions.GeneralException;
import tw.callevex.billing.core.singletons.LoginHelper;

/**
 * 一般Api 訂閱者
 *
 */
public abstract class SimpleSubscriber<T> extends SdkDisposableSubscriber<T> {

    protected SimpleSubscriber() {
        super();
    }

    protected SimpleSubscriber(String signature) {
        super(signature);
    }

    @Override
    public final void onNext(T r) {
        if (r instanceof ApiResponse) {
            ApiResponse response = (ApiResponse) r;
            if (response.isValidate()) {
                onFinish(r);
            } else {
                GeneralException exception = response.getApiException();
                onFailed(exception);
            }
        } else {
            // Values that are not ApiResponse are treated as successes.
            onFinish(r);
        }
    }

    @Override
    public final void onError(Throwable t) {
        // Runs the base handler first, so this subscriber's registration is removed after any
        // error, including maintenance.
        super.onError(t);
        GeneralException exception = GeneralException.create(t);
        int code = exception.getCode();
        // Server maintenance goes to LoginHelper instead of onFailed, so subclasses never receive it.
        if (code != StatusCode.伺服器關閉中) {//非伺服器維護
            onFailed(GeneralException.create(t));
        } else {//伺服器維護
            LoginHelper.getInstance().sendServerMaintenance(exception);
        }
    }

    protected void onFailed(GeneralException exception) {

    }

    protected void onFinish(T finish) {
    }
}
