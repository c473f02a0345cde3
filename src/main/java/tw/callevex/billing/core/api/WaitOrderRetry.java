/*
 * Serves as a retryWhen handler for waiting on a payment. An error meaning the host could not be
 * resolved is retried after five seconds until the RedirectMeta reports the last try, and then it
 * becomes a PaymentNotYetException. Every other error passes through and stops retrying.
 */
package tw.callevex.billing.core.api;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

import org.reactivestreams.Publisher;

import tw.callevex.billing.core.beans.RedirectMeta;
import tw.callevex.billing.core.exceptions.GeneralException;
import tw.callevex.billing.core.exceptions.PaymentNotYetException;

public class WaitOrderRetry implements Function<Flowable<? extends Throwable>, Publisher<?>> {

    /**
     * Read on each error, so a change to its last-try state between attempts takes effect on the
     * next failure.
     */
    private RedirectMeta meta;

    public WaitOrderRetry(RedirectMeta meta) {
        this.meta = meta;
    }

    @Override
    public Publisher<?> apply(Flowable<? extends Throwable> flowable) throws Exception {
        return flowable.flatMap(new Function<Throwable, Publisher<?>>() {
            @Override
            public Publisher<?> apply(Throwable throwable) throws Exception {
                // 105: host could not be resolved
                int code = throwable instanceof GeneralException ? ((GeneralException) throwable).getCode() : throwable instanceof UnknownHostException ? 105 : -1;
                // A GeneralException supplies its own code, an UnknownHostException counts as 105,
                // and anything else counts as -1.
                boolean isNetworkUnreachable = code == 105;
                boolean isLockRetry = !meta.isLastTry() && isNetworkUnreachable;
                if (isLockRetry)
                    return Flowable.timer(5000, TimeUnit.MILLISECONDS);
                return Flowable.error(isNetworkUnreachable ? new PaymentNotYetException() : throwable);
            }
        });
    }
}
