/*
 * Process-wide event bus for sign-in outcomes: login success or failure, the wait-for-sign-in step
 * and server maintenance. Each send method wraps an Account or a GeneralException, with an action
 * string, in an ExtraMeta and pushes it into a BehaviorSubject. One observer on the Android main
 * thread hands each event to onReceive, which snapshots the subscriber list and calls the matching
 * callback. Whether an event counts as a success depends only on its exception being null, so the
 * action string chooses the callback only within that branch.
 */
package tw.callevex.billing.core.singletons;

import android.text.TextUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.BehaviorSubject;

import java.io.Serializable;
import java.util.ArrayList;

import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.core.exceptions.GeneralException;
import tw.callevex.billing.libs.utils.LogUtils;

public class LoginHelper {
    private final String TAG = "LoginHelper";

    private static volatile LoginHelper instance = null;

    private Disposable disposable = null;

    /**
     * Newest subscriber first; copied before each delivery so callbacks may subscribe or
     * unsubscribe without altering the current delivery.
     */
    private ArrayList<ILoginSubscribe> subscribes;

    /**
     * A BehaviorSubject replays its latest event to a new observer, so re-registration in
     * executeAction redelivers the previous event before the new one.
     */
    private BehaviorSubject<ExtraMeta> behavior = BehaviorSubject.create();

    private LoginHelper() {
        disposable = register(behavior);
        subscribes = new ArrayList<>();
    }

    public static LoginHelper getInstance() {
        if (instance == null) {
            synchronized (LoginHelper.class) {
                if (instance == null) {
                    instance = new LoginHelper();
                }
            }
        }

        return instance;
    }

    /**
     * doOnNext catches and logs any exception from onReceive, so the observer, subscribed without
     * an error handler, keeps running. The remaining subscribers of that event are skipped.
     */
    private Disposable register(BehaviorSubject<ExtraMeta> behavior) {
        return behavior
                .observeOn(AndroidSchedulers.mainThread())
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

    private void executeAction(ExtraMeta options) {
        if (behavior != null) {
            // A missing or disposed observer is recreated before emitting, so the event reaches
            // onReceive.
            boolean isClosed = disposable == null || disposable.isDisposed();
            if (isClosed) {
                this.disposable = register(behavior);
            }
            behavior.onNext(options);
        }
    }

    /**
     * Null and subscribers already present by equals are ignored; index 0 makes the newest
     * subscriber the first notified.
     */
    public void subscribe(ILoginSubscribe subscribe) {
        if (subscribe != null && !subscribes.contains(subscribe)) {
            subscribes.add(0, subscribe);
        }
    }

    public void removeSubscribe(ILoginSubscribe subscribe) {
        if (subscribe != null) {
            subscribes.remove(subscribe);
        }
    }

    public void sendLoginSuccess(Account account) {
        ExtraMeta options = new ExtraMeta();
        options.setAction("LOGIN");
        options.setAccount(account);
        executeAction(options);
    }

    /**
     * A null exception makes this a success event whose action matches no success case, so no
     * subscriber is notified.
     */
    public void sendLoginFailed(GeneralException exception) {
        ExtraMeta options = new ExtraMeta();
        options.setAction("login_failed");
        options.setException(exception);
        executeAction(options);
    }

    public void sendWaitSignInFinish(Account account) {
        ExtraMeta options = new ExtraMeta();
        options.setAction("WAIT_SIGN_IN");
        options.setAccount(account);
        executeAction(options);
    }

    public void sendWaitSignInFailed(GeneralException exception) {
        ExtraMeta options = new ExtraMeta();
        options.setAction("WAIT_SIGN_IN_failed");
        options.setException(exception);
        executeAction(options);
    }

    public void sendServerMaintenance(GeneralException exception) {
        ExtraMeta options = new ExtraMeta();
        options.setAction("SERVER_MAINTENANCE");
        options.setException(exception);
        executeAction(options);
    }

    /**
     * Example: sendWaitSignInFailed(e) with a non-null e fails isSuccess, so each subscriber in
     * the snapshot gets onWaitSignInFailed(e). The same call with e null takes the success branch,
     * where "WAIT_SIGN_IN_failed" matches nothing.
     */
    private void onReceive(ExtraMeta options) {
        String action = options.getAction();

        final ArrayList<ILoginSubscribe> temp = new ArrayList<>(subscribes);

        if (options.isSuccess()) {
            switch (action) {
                case "LOGIN":
                   Account account = options.getAccount();
                    // A success event without an account notifies nobody.
                    if(account != null) {
                        for(ILoginSubscribe subscribe : temp) {
                            LogUtils.show(subscribe.toString());

                            subscribe.onLoginSuccess(account);
                        }
                    }
                    break;
                case "WAIT_SIGN_IN":
                    account = options.getAccount();

                    if(account != null) {
                        for(ILoginSubscribe subscribe : temp) {
                            subscribe.onWaitSignInFinish(account);
                        }
                    }
                    break;
            }
        } else {
            GeneralException exception = options.getException();
            // The exception handed to callbacks is never null here, because this branch runs only
            // when isSuccess is false.
            for(ILoginSubscribe subscribe : temp) {
                switch (action) {
                    case "login_failed":
                        subscribe.onLoginFailed(exception);
                        break;
                    case "WAIT_SIGN_IN_failed":
                        subscribe.onWaitSignInFailed(exception);
                        break;
                    case "SERVER_MAINTENANCE":
                        subscribe.onServerMaintenance(exception);
                        break;
                }
            }
        }
    }

    private static class ExtraMeta implements Serializable {
        private String action;
        private Account account;
        private GeneralException exception;

        public void setAction(String action) {
            this.action = action;
        }

        /**
         * Returns an empty string for null so the switches in onReceive never see null, which
         * would throw.
         */
        public String getAction() {
            if(!TextUtils.isEmpty(action)) {
                return action;
            }

            return "";
        }

        public void setAccount(Account account) {
            this.account = account;
        }

        public Account getAccount() {
            return account;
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

    /**
     * Every callback runs on the Android main thread.
     */
    public interface ILoginSubscribe {
        // 處理 登入成功回調
        void onLoginSuccess(Account account);

        // 處理 登入失敗回調
        void onLoginFailed(GeneralException e);

        // 處理 登入完成等待跳轉回調
        void onWaitSignInFinish(Account account);

        // 處理 登入完成等待跳轉失敗回調
        void onWaitSignInFailed(GeneralException e);

        // 處理 伺服器維護回調
        void onServerMaintenance(GeneralException exception);
    }
}
