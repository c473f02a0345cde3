/*
 * Process-wide event bus for country or region change results. Senders wrap a region or an
 * exception in an ExtraMeta and push it into a BehaviorSubject, and one observer on the Android
 * main thread fans it out to registered subscribers. An event counts as a failure whenever it
 * carries an exception, whatever its action string. Subscribers are held newest first, and each
 * delivery iterates a snapshot of that list.
 */
package tw.callevex.billing.core.singletons;

import android.text.TextUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.BehaviorSubject;

import java.io.Serializable;
import java.util.ArrayList;

import tw.callevex.billing.core.beans.CountryRegion;
import tw.callevex.billing.core.exceptions.GeneralException;
import tw.callevex.billing.libs.utils.LogUtils;

public class CountryRegionHelper {
    private final String TAG = "LanguageHelper";

    private static volatile CountryRegionHelper instance = null;

    private Disposable disposable = null;

    private ArrayList<ICountryRegionChangeSubscribe> subscribes = new ArrayList<>();

    /**
     * Replays its latest value to any new observer, so an observer re-created in executeAction
     * first receives the last event sent before the new one.
     */
    private BehaviorSubject<ExtraMeta> behavior = BehaviorSubject.create();

    private CountryRegionHelper() {
        disposable = register(behavior);
    }

    public static CountryRegionHelper getInstance() {
        if (instance == null) {
            synchronized (CountryRegionHelper.class) {
                if (instance == null) {
                    instance = new CountryRegionHelper();
                }
            }
        }

        return instance;
    }

    /**
     * Exceptions from onReceive are caught and logged inside doOnNext, so a throwing subscriber
     * ends only that delivery. The subscription, which has no error handler, is not terminated.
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
            // Re-registers when there is no live observer, so the event pushed next is observed
            // and reaches onReceive.
            boolean isClosed = disposable == null || disposable.isDisposed();
            if (isClosed) {
                this.disposable = register(behavior);
            }
            behavior.onNext(options);
        }
    }

    /**
     * Inserting at index 0 makes the latest subscriber the first notified; null, or a subscriber
     * already present by equals, is ignored.
     */
    public void subscribe(ICountryRegionChangeSubscribe subscribe) {
        if (subscribe != null && !subscribes.contains(subscribe)) {
            subscribes.add(0, subscribe);
        }
    }

    public void removeSubscribe(ICountryRegionChangeSubscribe subscribe) {
        if (subscribe != null) {
            subscribes.remove(subscribe);
        }
    }

    public void sendCountryChanged(CountryRegion countryRegion) {
        ExtraMeta options = new ExtraMeta();
        options.setAction("country");
        options.setCountryRegion(countryRegion);
        executeAction(options);
    }

    public void sendCountryChangedFailed(GeneralException exception) {
        ExtraMeta options = new ExtraMeta();
        options.setAction("country_failed");
        options.setException(exception);
        executeAction(options);
    }

    /**
     * Runs on the main thread. On success only the "country" action is handled, and it needs a
     * non-null region, so sendCountryChanged(null) notifies nobody. On failure every subscriber
     * gets the exception regardless of action.
     */
    private void onReceive(ExtraMeta options) {
        String action = options.getAction();
        if (options.isSuccess()) {
            switch (action) {
                case "country":
                    CountryRegion countryRegion = options.getCountryRegion();
                    if (countryRegion != null) {
                        // Iterates a copy of the list, so a subscriber may subscribe or remove
                        // itself inside the callback without affecting this delivery.
                        for (ICountryRegionChangeSubscribe subscribe : new ArrayList<>(subscribes)) {
                            subscribe.onCountryRegionChangeSuccess(countryRegion);
                        }
                    }
                    break;
            }
        } else {
            GeneralException exception = options.getException();
            if (exception != null) {
                for (ICountryRegionChangeSubscribe subscribe : new ArrayList<>(subscribes)) {
                    subscribe.onCountryRegionChangedFailed(exception);
                }
            }
        }
    }

    /**
     * Event payload passed through the subject; a non-null exception marks it as a failure.
     */
    private static class ExtraMeta implements Serializable {
        private String action;
        private CountryRegion countryRegion;
        private GeneralException exception;

        public void setAction(String action) {
            this.action = action;
        }

        /**
         * Returns an empty string instead of null so the switch in onReceive, which would throw on
         * a null string, simply matches no case.
         */
        public String getAction() {
            if (!TextUtils.isEmpty(action)) {
                return action;
            }

            return "";
        }

        public void setCountryRegion(CountryRegion countryRegion) {
            this.countryRegion = countryRegion;
        }

        public CountryRegion getCountryRegion() {
            return countryRegion;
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
     * Both callbacks are invoked on the Android main thread from onReceive.
     */
    public interface ICountryRegionChangeSubscribe {
        // 處理 國別切換 成功回調
        void onCountryRegionChangeSuccess(CountryRegion countryRegion);

        // 處理 國別切換 失敗回調
        void onCountryRegionChangedFailed(GeneralException e);
    }
}
