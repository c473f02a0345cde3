/*
 * Static pass-throughs to RetrofitHelper for dropping the shared Retrofit instance and clearing
 * the disposables it tracks.
 */
package tw.callevex.billing.core.https;

public class RetrofitServiceHub {
    public static void release() {
        RetrofitHelper.release();
    }

    public static void clearAllDisposable(boolean immediately) {
        RetrofitHelper.clearAllDisposable(immediately);
    }

    public static void clearAllDisposable() {
        RetrofitHelper.clearAllDisposable();
    }
}
