/*
 * Base subscriber that registers itself with RetrofitHelper under a signature string when the
 * subscription starts. Before registering, it asks RetrofitHelper to remove any entry under that
 * same signature. It unregisters its own signature and instance pair 200 ms after completion or
 * error, and onStart is final so subclasses cannot bypass this.
 */
package tw.renteria.login.core.api;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.ResourceSubscriber;

import java.util.concurrent.TimeUnit;

import tw.renteria.login.core.https.RetrofitHelper;

public abstract class SdkDisposableSubscriber<T> extends ResourceSubscriber<T> {

    private String signature;

    /**
     * Instantiates a new Sdk disposable subscriber.
     */
    protected SdkDisposableSubscriber() {
        // Unsigned subscribers all share the empty signature, so each one's onStart calls
        // removeDisposable on the same key.
        this("");
    }

    /**
     * Instantiates a new Sdk disposable subscriber.
     *
     * @param signature the signature
     */
    protected SdkDisposableSubscriber(String signature) {
        this.signature = signature;
    }

    /**
     * 取得 signature
     *
     * @return the signature
     */
    public final String getSignature() {
        return signature;
    }

    @Override
    protected final void onStart() {
        // ResourceSubscriber's onStart requests an unbounded amount, so keeping this super call
        // preserves unthrottled delivery.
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
        // Removal runs on the computation scheduler after 200 ms instead of inline, so onError and
        // onComplete return without touching RetrofitHelper themselves.
        Observable
                .create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> e) throws Exception {
                        // A newer request under the same signature stays registered.
                        RetrofitHelper.removeDisposable(signature, SdkDisposableSubscriber.this);
                    }
                })
                .delay(200L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .subscribe()
        ;
    }

}
