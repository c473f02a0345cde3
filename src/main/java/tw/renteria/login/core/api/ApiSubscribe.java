/*
 * Turns each String from the subscribed Flowable into a Result, or into an SdkException, and
 * passes it to the subclass through onFinish or onFailed. Because onNext and onError are final,
 * subclasses only implement those two callbacks. Registration by signature is inherited from
 * SdkDisposableSubscriber.
 */
package tw.renteria.login.core.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import tw.renteria.login.core.api.beans.Result;
import tw.renteria.login.core.exceptions.SdkException;

public abstract class ApiSubscribe extends SdkDisposableSubscriber<String> {

    /**
     * Instantiates a new Api subscribe.
     *
     * @param signature the signature
     */
    protected ApiSubscribe(String signature) {
        super(signature);
    }

    @Override
    public final void onNext(String errorMessage) {
        try {
            String[] array = errorMessage.split("\t");
            ArrayList<String> values = new ArrayList<>(Arrays.asList(array));
            boolean isSuccess = false;

            // The first element always has index 0, so the loop removes it and stops on its first
            // pass. For example, "1\tabc\tdef" gives isSuccess true with values [abc, def], and an
            // empty string gives false with no values. A null input throws and ends in SDK02.
            for (Iterator<String> it = values.iterator(); it.hasNext(); ) {
                String msg = it.next();

                if (values.indexOf(msg) == 0) {
                    isSuccess = msg.equals("1");
                    it.remove();
                    break;
                }
            }

            onFinish(Result.create(isSuccess, values.toArray(new String[values.size()])));
        } catch (Exception e) {
            onFailed(new SdkException("SDK02"));
        }
    }

    @Override
    public final void onError(Throwable t) {
        super.onError(t);
        // super.onError runs first so the delayed unregistration is scheduled even if onFailed
        // throws.
        onFailed(new SdkException("SDK01"));
    }

    /**
     * On finish.
     *
     * @param result the result
     */
    protected abstract void onFinish(Result result);
    /**
     * On failed.
     *
     * @param e the exception
     */
    protected abstract void onFailed(SdkException e);
}
