/*
 * Base RxJava subscriber that registers itself in RetrofitHelper under a signature when it starts
 * and deregisters itself shortly after it ends. onStart replaces any entry with the same
 * signature. onError and onComplete schedule removal of this exact instance 200 ms later on the
 * computation scheduler.
 */
package tw.callevex.billing.core.api.subscribers;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.ResourceSubscriber;

import java.util.concurrent.TimeUnit;

import tw.callevex.billing.core.https.RetrofitHelper;

/**
 * 接收一般SDK API事件
 *
 */

public abstract class SdkDisposableSubscriber<T> extends ResourceSubscriber<T> {

    private String signature;

    /**
     * Uses an empty signature, so every subscriber built this way shares one registry key, and
     * starting one replaces the previous one's entry.
     */
    protected SdkDisposableSubscriber() {
        this("");
    }

    protected SdkDisposableSubscriber(String signature) {
        this.signature = signature;
    }

    public final String getSignature() {
        return signature;
    }

    /**
     * Final so subclasses cannot bypass the registration.
     */
    @Override
    protected final void onStart() {
        super.onStart();
        RetrofitHelper.removeDisposable(signature);
        RetrofitHelper.addDisposable(signature, this);
    }

    @Override
    public void onError(Throwable t) {
        removeSignatureDelay();
    }

    @Override
    public void onComplete() {
        removeSignatureDelay();
    }

    private void removeSignatureDelay() {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // A newer request under the same signature stays registered.
                RetrofitHelper.removeDisposable(signature, SdkDisposableSubscriber.this);
            }
        }).delay(200, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.computation()).subscribe();
    }
}
