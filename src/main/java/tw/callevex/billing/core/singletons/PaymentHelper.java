/*
 * Posts payment outcomes (bill paid, recharge, card bound, pay method deleted, pay option chosen,
 * test-card payment) and their failures to registered listeners, delivering each on the Android
 * main thread. Each public send method wraps its payload or exception in an ExtraMeta tagged with
 * an action string and pushes it into one shared RxJava BehaviorSubject. The subject's single
 * subscription hands each event to onReceive, which picks the success or failure path by whether
 * an exception is set and then calls the matching IPaymentSubscribe callback on a snapshot of the
 * listener list. Sender and receiver must use the same action strings.
 */
package tw.callevex.billing.core.singletons;

import android.text.TextUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.BehaviorSubject;

import java.io.Serializable;
import java.util.ArrayList;

import tw.callevex.billing.core.beans.TestCardResult;
import tw.callevex.billing.core.beans.result.pay.BillResult;
import tw.callevex.billing.core.beans.result.pay.RechargeResult;
import tw.callevex.billing.core.database.bean.PayOption;
import tw.callevex.billing.core.database.bean.PaymentInfo;
import tw.callevex.billing.core.exceptions.GeneralException;
import tw.callevex.billing.libs.utils.LogUtils;

public class PaymentHelper {
    private static volatile PaymentHelper instance;
    /**
     * Single event channel for every payment action; as a BehaviorSubject it keeps the latest
     * event and replays it to any new subscription.
     */
    private BehaviorSubject<ExtraMeta> behavior;
    /**
     * The one subscription that forwards events to onReceive; executeAction re-creates it when it
     * is null or disposed.
     */
    private Disposable disposable;
    private final String TAG = "PayOptionHelper";
    /**
     * Listeners, newest first; callbacks run in this order.
     */
    private ArrayList<IPaymentSubscribe> subscribes;

    /**
     * The subscription is made before any listener exists, so an event sent before anyone
     * subscribes reaches onReceive and is passed to no one.
     */
    private PaymentHelper() {
        behavior = BehaviorSubject.create();
        disposable = register(behavior);
        subscribes = new ArrayList<>();
    }

    /**
     * Double-checked locking: the volatile field lets the first check skip the lock once the
     * instance exists, and the second check under the lock keeps two racing threads from each
     * building one.
     */
    public static PaymentHelper getInstance() {
        if (instance == null) {
            synchronized (PaymentHelper.class) {
                if (instance == null) {
                    instance = new PaymentHelper();
                }
            }
        }

        return instance;
    }

    /**
     * Switches delivery to the main thread, so listeners may touch views whatever thread sent the
     * event.
     */
    private Disposable register(BehaviorSubject<ExtraMeta> behavior) {
        return behavior
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<ExtraMeta>() {
                    @Override
                    public void accept(ExtraMeta extraMeta) throws Exception {
                        // A listener that throws is only logged, so the subscription is not
                        // terminated by the error and later events still arrive.
                        try {
                            PaymentHelper.this.onReceive(extraMeta);
                        } catch (Exception e) {
                            LogUtils.show(PaymentHelper.this.TAG, e.toString());
                        }
                    }
                })
                .subscribe();
    }

    /**
     * Events are dropped only if the subject is null.
     */
    private void executeAction(ExtraMeta extraMeta) {
        if (behavior != null) {
            // When the subscription is rebuilt, the BehaviorSubject first gives it the latest
            // earlier event, so that event is handled again before this one.
            if (disposable == null || disposable.isDisposed()) {
                disposable = register(behavior);
            }
            behavior.onNext(extraMeta);
        }
    }

    /**
     * Duplicates are detected with equals, so the same listener added twice gets each callback
     * once; index 0 puts the newest listener first.
     */
    public void subscribe(IPaymentSubscribe subscriber) {
        if (subscriber != null && !subscribes.contains(subscriber))
            subscribes.add(0, subscriber);
    }

    /**
     * Removing a listener that was never added does nothing.
     */
    public void removeSubscribe(IPaymentSubscribe subscriber) {
        if (subscriber != null)
            subscribes.remove(subscriber);
    }

    /**
     * Each success sender sets an action and a payload but no exception, which is what makes
     * onReceive treat the event as a success.
     */
    public void sendChoosePayOptionSuccess(PayOption payOption) {
        ExtraMeta extraParam = new ExtraMeta();
        extraParam.setAction("choose_pay_options");
        extraParam.setPayOption(payOption);
        executeAction(extraParam);
    }

    public void sendPayBillSuccess(BillResult billResult) {
        ExtraMeta extraParam = new ExtraMeta();
        extraParam.setAction("pay_bill_result");
        extraParam.setBillResult(billResult);
        executeAction(extraParam);
    }

    public void sendRechargeSuccess(RechargeResult rechargeResult) {
        ExtraMeta extraParam = new ExtraMeta();
        extraParam.setAction("recharge_result");
        extraParam.setRechargeResult(rechargeResult);
        executeAction(extraParam);
    }

    public void sendDeletePaySuccess(PaymentInfo paymentInfo) {
        ExtraMeta param = new ExtraMeta();
        param.setAction("delete_pay");
        param.setPaymentInfo(paymentInfo);
        executeAction(param);
    }

    public void sendBindCreditCardSuccess(PaymentInfo paymentInfo) {
        ExtraMeta param = new ExtraMeta();
        param.setAction("binding_card");
        param.setPaymentInfo(paymentInfo);
        executeAction(param);
    }

    public void sendPayWithTestCardFinish(TestCardResult testTestCardMessage) {
        ExtraMeta param = new ExtraMeta();
        param.setAction("pay_bill_with_test_card_result");
        param.setTestCardResult(testTestCardMessage);
        executeAction(param);
    }

    /**
     * Each failure sender differs only in its action string; the delete failure uses
     * "default_delete_pay_failed", which must match the case in onReceive.
     */
    public void sendPayBillFailed(GeneralException e) {
        sendFailed("pay_bill_failed", e);
    }

    public void sendRechargeFailed(GeneralException e) {
        sendFailed("recharge_failed", e);
    }

    public void sendChoosePayOptionFailed(GeneralException e) {
        sendFailed("choose_pay_option_failed", e);
    }

    public void sendDeletePayFailed(GeneralException e) {
        sendFailed("default_delete_pay_failed", e);
    }

    public void sendBindCreditCardFailed(GeneralException e) {
        sendFailed("binding_card_failed", e);
    }

    /**
     * The exception is what marks the event as a failure. Passing null makes isSuccess true, and
     * because no success case matches a failure action, no listener is called.
     */
    private void sendFailed(String action, GeneralException e) {
        ExtraMeta extraParam = new ExtraMeta();
        extraParam.setAction(action);
        extraParam.setException(e);
        executeAction(extraParam);
    }


    /**
     * getAction never returns null, so both switches can run on it directly; an unknown action
     * matches no case and is ignored.
     */
    private void onReceive(ExtraMeta extraParam) {
        String action = extraParam.getAction();
        GeneralException ex = extraParam.getException();

        // Copying the list lets a listener subscribe or unsubscribe from inside its callback
        // without disturbing the loop that is calling it.
        ArrayList<IPaymentSubscribe> subs = new ArrayList<>(subscribes);
        // Success events with a null payload are skipped entirely, so success callbacks always
        // receive a non-null result.
        if (extraParam.isSuccess()) {
            switch (action) {
                case "pay_bill_result": {
                    BillResult result = extraParam.getBillResult();
                    if (result != null) {
                        for (IPaymentSubscribe subscriber : subs) {
                            subscriber.onPayBillSuccess(result);
                        }
                    }
                }
                break;
                case "pay_bill_with_test_card_result": {
                    TestCardResult result = extraParam.getTestCardResult();
                    if (result != null) {
                        for (IPaymentSubscribe subscriber : subs) {
                            subscriber.onPayBillWithTestCardFinish(result);
                        }
                    }
                }
                break;
                case "choose_pay_options": {
                    PayOption result = extraParam.getPayOption();
                    if (result != null) {
                        for (IPaymentSubscribe subscriber : subs) {
                            subscriber.onChoosePayOptionSuccess(result);
                        }
                    }
                }
                break;
                case "delete_pay": {
                    PaymentInfo result = extraParam.getPaymentInfo();
                    if (result != null) {
                        for (IPaymentSubscribe subscriber : subs) {
                            subscriber.onDeletePayMethodSuccess(result);
                        }
                    }
                }
                break;
                case "binding_card": {
                    PaymentInfo result = extraParam.getPaymentInfo();
                    if (result != null) {
                        for (IPaymentSubscribe subscriber : subs) {
                            subscriber.onBindingCreditCardSuccess(result);
                        }
                    }
                }
                break;
                case "recharge_result": {
                    RechargeResult result = extraParam.getRechargeResult();
                    if (result != null) {
                        for (IPaymentSubscribe subscriber : subs) {
                            subscriber.onRechargeSuccess(result);
                        }
                    }
                }
                break;
            }
        } else {
            // Failure callbacks get the exception as sent; for example a "recharge_failed" event
            // calls onRechargeFailed on every listener, newest first.
            for (IPaymentSubscribe s : subs) {
                switch (action) {
                    case "pay_bill_failed":
                        s.onPayBillFailed(ex);
                        break;
                    case "recharge_failed":
                        s.onRechargeFailed(ex);
                        break;
                    case "choose_pay_option_failed":
                        s.onChoosePayOptionFailed(ex);
                        break;
                    case "default_delete_pay_failed":
                        s.onDeletePayMethodFailed(ex);
                        break;
                    case "binding_card_failed":
                        s.onBindingCreditCardFailed(ex);
                        break;
                }
            }
        }
    }

    /**
     * Envelope for one event: an action string, the payload field that action uses, and an
     * exception that is set only for failures.
     */
    private static class ExtraMeta implements Serializable {
        private String action;
        private PaymentInfo paymentInfo;
        private PayOption payOption;
        private BillResult billResult;
        private TestCardResult testCardMessage;
        private RechargeResult rechargeResult;
        private GeneralException exception;

        public void setAction(String action) {
            this.action = action;
        }

        /**
         * Returns "" for both null and empty, so callers never have to null-check the action.
         */
        public String getAction() {
            if (!TextUtils.isEmpty(this.action)) {
                return this.action;
            } else {
                return "";
            }
        }

        public void setPaymentInfo(PaymentInfo paymentInfo) {
            this.paymentInfo = paymentInfo;
        }

        public PaymentInfo getPaymentInfo() {
            return this.paymentInfo;
        }

        public void setPayOption(PayOption payOption) {
            this.payOption = payOption;
        }

        public PayOption getPayOption() {
            return payOption;
        }

        public void setBillResult(BillResult billResult) {
            this.billResult = billResult;
        }

        public BillResult getBillResult() {
            return billResult;
        }

        public void setRechargeResult(RechargeResult result) {
            this.rechargeResult = result;
        }

        public RechargeResult getRechargeResult() {
            return rechargeResult;
        }

        public void setTestCardResult(TestCardResult bean) {
            testCardMessage = bean;
        }

        public TestCardResult getTestCardResult() {
            return testCardMessage;
        }

        public void setException(GeneralException exception) {
            this.exception = exception;
        }

        public GeneralException getException() {
            return exception;
        }

        /**
         * Success is defined only by the absence of an exception, not by the action string.
         */
        public boolean isSuccess() {
            return exception == null;
        }
    }

    /**
     * Listener contract; every method must be implemented. Success methods are only called with a
     * non-null result, and all calls happen on the main thread.
     */
    public interface IPaymentSubscribe {
        void onPayBillSuccess(BillResult result);

        void onPayBillWithTestCardFinish(TestCardResult testCardMessage);

        void onRechargeSuccess(RechargeResult result);

        void onBindingCreditCardSuccess(PaymentInfo info);

        void onChoosePayOptionSuccess(PayOption option);

        void onDeletePayMethodSuccess(PaymentInfo info);

        void onPayBillFailed(GeneralException e);

        void onRechargeFailed(GeneralException e);

        void onBindingCreditCardFailed(GeneralException e);

        void onDeletePayMethodFailed(GeneralException e);

        void onChoosePayOptionFailed(GeneralException e);
    }
}
