/*
 * Process-wide event bus for phone-binding and security-code results. Each send method packs one
 * outcome into an ExtraMeta, and executeAction pushes it into a BehaviorSubject. The subscription
 * made by register then delivers it on the Android main thread to onReceive, which passes it to
 * every registered IVerificationSubscriber. An event counts as a failure only when an exception is
 * attached, and its action string picks the callback. Listeners join and leave through subscribe
 * and removeSubscribe, and the singleton holds that list.
 */
package tw.callevex.billing.core.singletons;

import android.text.TextUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.BehaviorSubject;

import java.io.Serializable;
import java.util.ArrayList;

import tw.callevex.billing.core.beans.security.SecurityLockMeta;
import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.core.exceptions.GeneralException;
import tw.callevex.billing.core.exceptions.VerificationException;
import tw.callevex.billing.libs.utils.LogUtils;

public class VerificationHelper {

    private final String TAG = "VerificationHelper";

    /**
     * volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance to another thread.
     */
    private volatile static VerificationHelper instance;

    /**
     * Lazily creates the single instance. The outer null check skips locking after the first call,
     * and the inner check stops two threads that both passed the outer check from each creating
     * one.
     */
    public static VerificationHelper getInstance() {
        if (instance == null) {
            synchronized (VerificationHelper.class) {
                if (instance == null) {
                    instance = new VerificationHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Carries each event to the subscription; as a BehaviorSubject it also replays its latest
     * event to any new subscriber.
     */
    private BehaviorSubject<ExtraMeta> behavior;

    /**
     * Subscription returned by register; executeAction checks it before every send and registers
     * again if it is gone.
     */
    private Disposable disposable;

    private VerificationHelper() {
        behavior = BehaviorSubject.create();
        disposable = register(behavior);
        subscribes = new ArrayList<>();
    }

    private Disposable register(BehaviorSubject<ExtraMeta> behavior) {
        // observeOn moves delivery to the main thread, so subscriber callbacks run there whichever
        // thread called a send method. The catch inside doOnNext keeps an exception thrown by
        // onReceive or a subscriber from reaching the stream, where it would end the subscription;
        // it is only logged.
        return behavior.observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<ExtraMeta>() {
                    @Override
                    public void accept(ExtraMeta extraMeta) throws Exception {
                        try {
                            onReceive(extraMeta);
                        } catch (Exception e) {
                            LogUtils.show(TAG, e.toString());
                        }
                    }
                })
                .subscribe();
    }

    /**
     * synchronized so two threads sending at once cannot both find the subscription disposed and
     * register twice.
     */
    private synchronized void executeAction(ExtraMeta extraMeta) {
        if (behavior == null) {
            return;
        }
        // Re-subscribe if the previous subscription was lost
        boolean disposed = (disposable == null || disposable.isDisposed());
        if (disposed) {
            disposable = register(behavior);
        }
        behavior.onNext(extraMeta);
    }

    /**
     * Ordered newest first; onReceive iterates over a copy of it.
     */
    private ArrayList<IVerificationSubscriber> subscribes;

    public interface IVerificationSubscriber {
        void onBindPhoneSuccess(Account account);
        void onBindPhoneFailed(GeneralException e);
        void onUnBindPhoneSuccess(Account account);
        void onUnBindPhoneFailed(GeneralException e);
        void onBindSecurityCodeSuccess(Account account);
        void onBindSecurityCodeFailed(GeneralException e);
        void onAccountLocked(Account account);
        void onInputSecurityCodeSuccess(SecurityLockMeta lockMeta);
        void onInputSecurityCodeFailed(VerificationException e);
        void onUnBindSecurityCodeSuccess(Account account);
        void onUnBindSecurityCodeFailed(GeneralException e);
    }

    /**
     * Ignores null and anything already present by equals. Inserting at index 0 makes the most
     * recently subscribed listener the first one notified.
     */
    public void subscribe(IVerificationSubscriber subscriber) {
        if (subscriber == null || subscribes.contains(subscriber)) {
            return;
        }
        subscribes.add(0, subscriber);
    }

    public void removeSubscribe(IVerificationSubscriber subscriber) {
        if (subscriber == null) {
            return;
        }
        subscribes.remove(subscriber);
    }

    /**
     * Success senders set only a payload, so isSuccess is true; failure senders set an exception,
     * which makes isSuccess false.
     */
    public void sendBindPhoneSuccess(Account account) {
        ExtraMeta extraMeta = new ExtraMeta();
        extraMeta.setAction("bind_phone");
        extraMeta.setAccount(account);
        executeAction(extraMeta);
    }

    public void sendBindPhoneFailed(GeneralException e) {
        ExtraMeta extraMeta = new ExtraMeta();
        extraMeta.setAction("bind_phone_failed");
        extraMeta.setException(e);
        executeAction(extraMeta);
    }

    public void sendUnBindPhoneSuccess(Account account) {
        ExtraMeta extraMeta = new ExtraMeta();
        extraMeta.setAction("un_bind_phone");
        extraMeta.setAccount(account);
        executeAction(extraMeta);
    }

    public void sendUnBindPhoneFailed(GeneralException e) {
        ExtraMeta extraMeta = new ExtraMeta();
        extraMeta.setAction("un_bind_phone_failed");
        extraMeta.setException(e);
        executeAction(extraMeta);
    }

    public void sendBindSecurityCodeSuccess(Account account) {
        ExtraMeta extraMeta = new ExtraMeta();
        extraMeta.setAction("bind_security");
        extraMeta.setAccount(account);
        executeAction(extraMeta);
    }

    public void sendBindSecurityCodeFailed(GeneralException e) {
        ExtraMeta extraMeta = new ExtraMeta();
        extraMeta.setAction("bind_security_failed");
        extraMeta.setException(e);
        executeAction(extraMeta);
    }

    public void sendAccountLock(Account account) {
        ExtraMeta extraMeta = new ExtraMeta();
        extraMeta.setAction("account_lock");
        extraMeta.setAccount(account);
        executeAction(extraMeta);
    }

    public void sendInputSecurityCodeSuccess(SecurityLockMeta lockMeta) {
        ExtraMeta extraMeta = new ExtraMeta();
        extraMeta.setAction("input_security_code");
        extraMeta.setSecurityLockMeta(lockMeta);
        executeAction(extraMeta);
    }

    /**
     * onReceive casts this exception to VerificationException before passing it on, so callers
     * pass that subtype. With any other type the cast throws, register's catch logs it, and no
     * subscriber is called.
     */
    public void sendInputSecurityCodeFailed(GeneralException e) {
        ExtraMeta extraMeta = new ExtraMeta();
        extraMeta.setAction("input_security_code_failed");
        extraMeta.setException(e);
        executeAction(extraMeta);
    }

    public void sendUnBindSecurityCodeSuccess(Account account) {
        ExtraMeta extraMeta = new ExtraMeta();
        extraMeta.setAction("un_bind_security_code");
        extraMeta.setAccount(account);
        executeAction(extraMeta);
    }

    public void sendUnBindSecurityCodeFailed(GeneralException e) {
        ExtraMeta extraMeta = new ExtraMeta();
        extraMeta.setAction("un_bind_security_code_failed");
        extraMeta.setException(e);
        executeAction(extraMeta);
    }

    private void onReceive(ExtraMeta extraMeta) {
        String action = extraMeta.getAction();
        // Copy so that a subscriber calling subscribe or removeSubscribe inside its callback does
        // not change the list being iterated, which would throw ConcurrentModificationException.
        ArrayList<IVerificationSubscriber> subscribes = new ArrayList<>(this.subscribes);
        // Branch chosen only by whether an exception is present. Example:
        // sendBindPhoneFailed(null) leaves exception null, so the event enters this success
        // branch. There "bind_phone_failed" matches no case and no subscriber is called.
        if (extraMeta.isSuccess()) {
            for (IVerificationSubscriber subscriber : subscribes) {
                // action is never null because getAction maps null to an empty string; switching
                // on a null String would throw NullPointerException.
                switch (action) {
                    case "bind_phone":
                        Account account = extraMeta.getAccount();
                        // A success event with a null payload reaches no subscriber.
                        if (account != null) {
                            subscriber.onBindPhoneSuccess(account);
                        }
                        break;
                    case "un_bind_phone":
                        account = extraMeta.getAccount();
                        if (account != null) {
                            subscriber.onUnBindPhoneSuccess(account);
                        }
                        break;
                    case "bind_security":
                        account = extraMeta.getAccount();
                        if (account != null) {
                            subscriber.onBindSecurityCodeSuccess(account);
                        }
                        break;
                    case "account_lock":
                        account = extraMeta.getAccount();
                        if (account != null) {
                            subscriber.onAccountLocked(account);
                        }
                        break;
                    case "input_security_code":
                        SecurityLockMeta lockMeta = extraMeta.getSecurityLockMeta();
                        if (lockMeta != null) {
                            subscriber.onInputSecurityCodeSuccess(lockMeta);
                        }
                        break;
                    case "un_bind_security_code":
                        account = extraMeta.getAccount();
                        if (account != null) {
                            subscriber.onUnBindSecurityCodeSuccess(account);
                        }
                        break;
                }
            }
        }
        else {
            // Not null-checked, since reaching this branch means isSuccess found a non-null
            // exception.
            GeneralException e = extraMeta.getException();
            for (IVerificationSubscriber subscriber : subscribes) {
                switch (action) {
                    case "bind_phone_failed":
                        subscriber.onBindPhoneFailed(e);
                        break;
                    case "un_bind_phone_failed":
                        subscriber.onUnBindPhoneFailed(e);
                        break;
                    case "bind_security_failed":
                        subscriber.onBindSecurityCodeFailed(e);
                        break;
                    case "input_security_code_failed":
                        subscriber.onInputSecurityCodeFailed((VerificationException) e);
                        break;
                    case "un_bind_security_code_failed":
                        subscriber.onUnBindSecurityCodeFailed(e);
                        break;
                }
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // ExtraMeta
    ///////////////////////////////////////////////////////////////////////////

    private static class ExtraMeta implements Serializable {

        private String action;
        private Account account;
        private SecurityLockMeta securityLockMeta;
        private GeneralException exception;

        public void setAction(String action) {
            this.action = action;
        }

        public String getAction() {
            // Null or empty becomes "", which matches no case in onReceive, so such an event is
            // dropped.
            return !TextUtils.isEmpty(action) ? action : "";
        }

        public void setAccount(Account account) {
            this.account = account;
        }

        public Account getAccount() {
            return account;
        }

        public void setSecurityLockMeta(SecurityLockMeta meta) {
            securityLockMeta = meta;
        }

        public SecurityLockMeta getSecurityLockMeta() {
            return securityLockMeta;
        }

        public void setException(GeneralException exception) {
            this.exception = exception;
        }

        public GeneralException getException() {
            return exception;
        }

        public boolean isSuccess() {
            return exception == null;
        }
    }
}
