/*
 * Broadcasts theme changes and theme-setting failures to registered listeners on the Android main
 * thread. Each send method builds an Intent whose action names the event, adding the exception as
 * a serializable extra on failure, and pushes it into one RxJava BehaviorSubject. The subject's
 * subscription passes each Intent to onReceive, which calls the matching OnThemeSubscribe method
 * on a copy of the listener list, newest listener first.
 */
package tw.callevex.billing.core.singletons;

import android.content.Intent;
import android.os.Bundle;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;

import tw.callevex.billing.core.exceptions.GeneralException;
import tw.callevex.billing.libs.utils.LogUtils;

public class ThemeHelper {
    private static volatile ThemeHelper instance;
    /**
     * Keeps the latest Intent and replays it to any new subscription, including one rebuilt by
     * executeAction.
     */
    private BehaviorSubject<Intent> behavior;
    private Disposable disposable;
    private final String TAG = "ThemeHelper";
    private ArrayList<OnThemeSubscribe> subscribes;

    private ThemeHelper() {
        behavior = BehaviorSubject.create();
        disposable = register(behavior);
        subscribes = new ArrayList<>();
    }

    public static ThemeHelper getInstance() {
        if (instance == null) {
            synchronized (ThemeHelper.class) {
                if (instance == null) {
                    instance = new ThemeHelper();
                }
            }
        }

        return instance;
    }

    /**
     * Exceptions thrown by a listener are logged and do not end the subscription, so later theme
     * events are still delivered.
     */
    private Disposable register(BehaviorSubject<Intent> behavior) {
        return behavior
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Intent>() {
                    @Override
                    public void accept(Intent msg) throws Exception {
                        try {
                            ThemeHelper.this.onReceive(msg);
                        } catch (Exception e) {
                            LogUtils.show(ThemeHelper.this.TAG, e.toString());
                        }
                    }
                })
                .subscribe();
    }

    private void executeAction(Intent intent) {
        if (behavior != null) {
            if (disposable == null || disposable.isDisposed()) {
                disposable = register(behavior);
            }
            behavior.onNext(intent);
        }
    }

    /**
     * Duplicates are found with equals; a listener added twice is called once.
     */
    public void subscribe(OnThemeSubscribe subscriber) {
        if (subscriber != null && !subscribes.contains(subscriber))
            subscribes.add(0, subscriber);
    }

    public void removeSubscribe(OnThemeSubscribe subscriber) {
        if (subscriber != null)
            subscribes.remove(subscriber);
    }

    public void sendMessage() {
        Bundle bundle = new Bundle();
        Intent intent = new Intent("theme");
        intent.putExtras(bundle);
        executeAction(intent);
    }

    /**
     * The exception travels inside the Intent's Bundle under the same key as the action and is
     * read back with that key in onReceive.
     */
    public void sendMessage(GeneralException e) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("setting_failed", e);
        Intent intent = new Intent("setting_failed");
        intent.putExtras(bundle);
        executeAction(intent);
    }

    /**
     * Both actions are always non-null here because every Intent comes from one of the two send
     * methods; any other action matches no case.
     */
    private void onReceive(Intent intent) {
        String action = intent.getAction();
        if (action.equals("setting_failed")) {
            GeneralException ex = (GeneralException) intent.getSerializableExtra("setting_failed");

            // Iterating a copy lets a listener unsubscribe during its own callback.
            for (OnThemeSubscribe s : new ArrayList<>(subscribes)) {
                s.onSkinChangeFailed(ex);
            }
        } else {
            switch (action) {
                case "theme":
                    for (OnThemeSubscribe s : new ArrayList<>(subscribes)) {
                        s.onSkinChanged();
                    }
                    break;
            }
        }
    }

    /**
     * Abstract class rather than an interface, so listeners must extend it and implement both
     * callbacks.
     */
    public static abstract class OnThemeSubscribe {
        public abstract void onSkinChanged();

        public abstract void onSkinChangeFailed(GeneralException e);
    }
}
