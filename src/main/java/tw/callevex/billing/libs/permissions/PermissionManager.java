/*
 * Uses application lifecycle callbacks to track the current activity and to keep one
 * permission-request launcher for each activity. init registers the callbacks. After that, every
 * created activity that is an ActivityResultCaller gets a launcher bound to PermissionsContract,
 * held weakly and removed on destroy. requestPermissions picks the current activity's launcher and
 * launches it on the main looper. The result is then routed through one shared callback field to
 * the subscriber of the most recent request.
 */
package tw.callevex.billing.libs.permissions;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.os.HandlerCompat;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

import tw.callevex.billing.libs.permissions.contract.PermissionResult;
import tw.callevex.billing.libs.permissions.contract.PermissionsContract;
import tw.callevex.billing.libs.utils.LogUtils;
import tw.renteria.login.core.utils.SystemHelper;

public class PermissionManager {

    /**
     * There is only one slot, so a newer request replaces the callback of one still waiting for
     * its result.
     */
    private ActivityResultCallback<Map<String, PermissionsContract.Permission>> callback;

    /**
     * Weak so a finished activity can be collected. It is updated on both create and resume.
     */
    private WeakReference<Activity> currentActivity;

    /**
     * Weak keys let an entry disappear with its activity even if onActivityDestroyed is never
     * reached.
     */
    private WeakHashMap<Activity, ActivityResultLauncher<String[]>> resultLauncherMap = new WeakHashMap<>();

    /**
     * Messages posted through this handler are asynchronous, so synchronization barriers on the
     * main looper do not hold them back.
     */
    private Handler handler = HandlerCompat.createAsync(Looper.getMainLooper());

    PermissionManager() {
    }

    void init(Context context) {
        // The context is first resolved to its Application, because the lifecycle callbacks can
        // only be registered there.
        registerActivityLifecycleCallbacks(getApplication(context), callbacks);
    }

    PermissionOptions apply() {
        return new PermissionOptions(this);
    }

    final void requestPermissions(PermissionOptions options) {
        lunch(options, new ActivityResultCallback<Map<String, PermissionsContract.Permission>>() {
            @Override
            public void onActivityResult(Map<String, PermissionsContract.Permission> result) {
                // Wraps the raw map in a PermissionResult tagged with the request code, so
                // subscribers can tell their requests apart.
                options.getSubscribe().onPermissionResult(new PermissionResult(options.getRequestCode(), result));
            }
        });
    }

    /**
     * 呼叫權限請求提示器
     */
    private void lunch(PermissionOptions options, ActivityResultCallback<Map<String, PermissionsContract.Permission>> callback) {
        Activity activity = getCurrentActivity();
        // The request is silently dropped when there is no live current activity or it has no
        // launcher, for example when it is not an ActivityResultCaller. The subscriber is then
        // never called.
        if (activity != null) {
            ActivityResultLauncher<String[]> launcher = resultLauncherMap.get(activity);
            if (launcher != null) {
                // A null callback keeps the one already stored.
                if (callback != null) {
                    this.callback = callback;
                }
                // The launch runs later on the main looper, not inside the caller's call stack.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The permissions array is read when the runnable runs, not when it is
                        // posted.
                        launcher.launch(options.getPermissions(), ActivityOptionsCompat.makeBasic());
                    }
                });
            }
        }
    }

    private void onActivityResult(Map<String, PermissionsContract.Permission> result) {
        // A result that arrives with no stored callback is ignored.
        if (callback != null) { callback.onActivityResult(result); }
    }

    /**
     * 記錄當前的 Activity
     */
    private void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    private @Nullable
    Activity getCurrentActivity() {
        return currentActivity != null ? currentActivity.get() : null;
    }


    private void registerActivityLifecycleCallbacks(Context context, Application.ActivityLifecycleCallbacks callbacks) {
        // When called from init the context is already an Application, so this branch does not
        // fire there.
        if (context instanceof Activity) {
            setCurrentActivity((Activity) context);
        }
        Application application = getApplication(context);
        if (application != null) {
            application.registerActivityLifecycleCallbacks(callbacks);
        }
    }

    private void registerActivityForResult(Activity activity) {
        if (activity instanceof ActivityResultCaller) {
            // registerForActivityResult has to be called before the activity is started, which is
            // why it happens from onActivityCreated.
            resultLauncherMap.put(activity, ((ActivityResultCaller) activity).registerForActivityResult(new PermissionsContract(), this::onActivityResult));
        }
    }

    private Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, @Nullable Bundle savedInstanceState) {
            setCurrentActivity(activity);
            registerActivityForResult(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Resuming makes an activity current again after another activity was on top.
            setCurrentActivity(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Drops the launcher. currentActivity may still point at this activity until it is
            // collected or another activity resumes.
            resultLauncherMap.remove(activity);
        }

    };

    /**
     * Falls back to SystemHelper's application when the context gives none. That covers a null
     * application context, and also a failure such as a null context or an application context
     * that is not an Application, which is logged.
     */
    private Application getApplication(Context context) {
        Application application = null;
        try {
            application = context instanceof Application ? ((Application) context) : (Application) context.getApplicationContext();
        } catch (Exception e) {
            LogUtils.show("Failed to get Application from context: " + e.getMessage());
        }
        return application != null ? application : SystemHelper.getApplication();
    }
}
