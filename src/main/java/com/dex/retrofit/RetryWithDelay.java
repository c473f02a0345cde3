package com.dex.retrofit;

import org.reactivestreams.Publisher;

import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

/**
 * For retryWhen: resubscribes after a failure, waiting delayMillis each time, up to maxRetries
 * times; the failure after that is passed on.
 */
public class RetryWithDelay implements Function<Flowable<Throwable>, Publisher<?>> {
    private final int maxRetries;
    private final long delayMillis;

    public RetryWithDelay(int maxRetries, long delayMillis) {
        this.maxRetries = maxRetries;
        this.delayMillis = delayMillis;
    }

    @Override
    public Publisher<?> apply(Flowable<Throwable> errors) {
        final int[] retries = {0};
        return errors.flatMap(new Function<Throwable, Publisher<?>>() {
            @Override
            public Publisher<?> apply(Throwable throwable) {
                if (++retries[0] > maxRetries) {
                    return Flowable.error(throwable);
                }
                return Flowable.timer(delayMillis, TimeUnit.MILLISECONDS);
            }
        });
    }
}
