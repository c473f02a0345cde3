/*
 * Holds the SDK's Android context state: the last created or resumed activity (held weakly), one
 * result launcher for each activity that implements ActivityResultCaller, the debug flag and
 * whether the app went to the background. sdkInitialize does one-time setup and registers
 * lifecycle callbacks on the Application. From then on those callbacks keep the current activity
 * and the launcher map up to date, and startActivityForResult launches through the launcher of the
 * current activity. The debug flag is loaded from the database at init and written back, with
 * account metadata wiped, only when it changes.
 */
package tw.callevex.billing;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultCaller;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.Set;
import java.util.WeakHashMap;

import tw.callevex.billing.core.api.CommonApiFlowable;
import tw.callevex.billing.core.api.beans.AndroidManifestMeta;
import tw.callevex.billing.core.api.listener.BillingStateListener;
import tw.callevex.billing.core.constants.Constants;
import tw.callevex.billing.core.database.DataBase;
import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.core.design.basic.view.extend.activities.SdkConsoleActivity;
import tw.callevex.billing.core.enums.Language;
import tw.callevex.billing.core.https.RetrofitHelper;
import tw.callevex.billing.core.https.RetrofitServiceHub;
import tw.callevex.billing.core.singletons.LoginFactory;
import tw.callevex.billing.core.singletons.SdkHelper;
import tw.callevex.billing.libs.activityresults.BetterActivityLauncher;
import tw.callevex.billing.libs.glide.DexGlide;
import tw.callevex.billing.libs.permissions.DexPermission;
import tw.callevex.billing.libs.utils.CommunicateUtils;
import tw.callevex.billing.libs.utils.DataBaseCompact;
import tw.callevex.billing.libs.utils.LogUtils;
import tw.renteria.login.core.utils.StorageDir;
import tw.renteria.login.core.utils.SystemHelper;

public abstract class ContextManager
        extends CommonApiFlowable implements ActivityResultCallback<ActivityResult> {
    /**
     * Weak so that holding the current activity does not keep a destroyed activity in memory.
     */
    private WeakReference<Activity> currentActivity;
    /**
     * Keys are weak, so entries go once an activity is collected; onActivityDestroyed also removes
     * them explicitly. close() iterates this key set, and the database is closed when it becomes
     * empty.
     */
    private WeakHashMap<Activity, BetterActivityLauncher<Intent, ActivityResult>>
            resultLauncherMap = new WeakHashMap<>();
    private boolean isDebuggable;
    private boolean isAppBackground;

    /**
     * 尋找Meta資訊，同時也是等同Application Context初始化完成
     */
    public void sdkInitialize(Context context, BillingStateListener listener) {
        // Repeat calls do nothing; this works because BillingSdk caches its context only after
        // this method returns.
        if (BillingSdk.isInitialized())
            return;
        // Moves legacy data before the DataBase read of the debug setting below.
        DataBaseCompact.transferAndRemoveLegacyDb(context); //轉移舊SDK資料
        DexPermission.init(context);
        StorageDir.initialized(context);
        // getMetaData never hands over a null bundle: missing metadata or an unknown package gives
        // an empty one.
        SdkHelper.getInstance().setAndroidManifestMeta(getMetaData(context)); //取得Meta裡面的資訊
        isDebuggable = DataBase.edit().getSetting().isDebuggable(); // 取得Debug狀態
        // Registered last. An activity passed in as the context becomes current but gets no
        // launcher, so startActivityForResult does nothing until an activity is created after this
        // point.
        registerActivityLifecycleCallbacks(context, callbacks); //註冊Activity結果
    }

    /**
     * Default callback used by the one-argument startActivityForResult; results are ignored.
     */
    @Override
    public void onActivityResult(ActivityResult result) {
        //預設啟動器
    }

    public final boolean isDebuggable() {
        return isDebuggable;
    }

    /**
     * Ignored entirely before init. Example: the flag is false and true is set after init, so
     * services are released, account metadata is deleted and true is stored; setting true again
     * only releases the services.
     */
    void setDebuggable(boolean isDebuggable) {
        boolean isDifferent = this.isDebuggable != isDebuggable;
        if (BillingSdk.isInitialized()) {
            this.isDebuggable = isDebuggable;
            RetrofitServiceHub.release();
            if (isDifferent) {
                DataBase.edit().deleteAllAccountMeta();
                DataBase.edit().writeOrUpdateDebuggable(isDebuggable);
            }
        }
    }

    final void setServiceNumbers(String... serviceNumbers) {
        SdkHelper.getInstance().setServiceNumbers(serviceNumbers);
        // The new numbers are stored before RetrofitHelper is released.
        RetrofitHelper.release();
    }

    /**
     * Adds persistent cleanup on top of clearMemory: database, image disk cache, CommunicateUtils
     * and the debug flag. The cached context in BillingSdk is reset by BillingSdk.clear, not here.
     */
    final void clear() {
        clearMemory();
        DataBase.edit().clear();
        DexGlide.get(BillingSdk.getApplicationContext()).clearDiskCache();
        CommunicateUtils.clear();
        isDebuggable = false;
    }

    final void clearMemory() {
        SdkHelper.getInstance().clear();
        LoginFactory.getInstance().loginOut();
    }

    /**
     * Only SdkConsoleActivity instances that have a launcher entry are reached. Each one that is
     * not finishing or destroyed is marked not user-canceled and then finished.
     */
    final void close() {
        Set<Activity> keySet = resultLauncherMap.keySet();
        for (Activity activity : keySet) {
            if (activity instanceof SdkConsoleActivity
                    && !activity.isFinishing() && !activity.isDestroyed()) {
                SdkConsoleActivity consoleActivity = (SdkConsoleActivity) activity;
                consoleActivity.setUserCanceled(false);
                consoleActivity.finish();
            }
        }
    }

    public final Activity getCurrentActivity() {
        return currentActivity != null ? currentActivity.get() : null;
    }

    public void startActivityForResult(Intent intent) {
        startActivityForResult(intent, this);
    }

    /**
     * Does nothing silently when there is no current activity or that activity has no launcher.
     */
    public void startActivityForResult(Intent intent, ActivityResultCallback<ActivityResult> callback) {
        Activity activity = getCurrentActivity();
        if (activity == null)
            return;
        BetterActivityLauncher<Intent, ActivityResult> launcher = resultLauncherMap.get(activity);
        if (launcher != null) {
            // Adapts the caller's AndroidX callback to the launcher's own result interface.
            launcher.launch(intent, new BetterActivityLauncher.OnActivityResult<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    callback.onActivityResult(result);
                }
            });
        }
    }

    /**
     * Uses the current account's language tag when an account exists, otherwise the default
     * locale.
     */
    Locale getLocale() {
        Locale userLocale = Constants.DEFAULT_LOCALE;
        Account account = DataBase.edit().getCurrentAccount();
        if (account != null) {
            userLocale = Language.forLanguageTag(account.getLanguageTag());
        }
        return userLocale;
    }

    AndroidManifestMeta getMetaData(Context context) {
        Bundle bundle;
        try {
            ApplicationInfo applicationInfo = getApplicationInfo(context, PackageManager.GET_META_DATA);
            bundle = applicationInfo.metaData;
            if (bundle == null) bundle = new Bundle();
        } catch (PackageManager.NameNotFoundException e) {
            bundle = new Bundle(); //未找到直接先給新值
        }
        return AndroidManifestMeta.create(bundle);
    }

    /**
     * Returns null when the application context or the PackageManager is missing, rather than
     * throwing.
     */
    ApplicationInfo getApplicationInfo(Context context, int flag) throws PackageManager.NameNotFoundException {
        if (context.getApplicationContext() != null) {
            String packageName = context.getPackageName();
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                return pm.getApplicationInfo(packageName, flag);
            }
        }
        return null;
    }

    /**
     * 以下是拿取當前活動
     */
    private Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            setCurrentActivity(activity);
            // Launchers are created when the activity is created, so activities created before
            // init never get one.
            registerActivityForResult(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            setCurrentActivity(activity);
            // Only on the first resume after going to background is the security-code timer reset
            // to 0. Example: the app stops at time T, the timer becomes T, and the next resume
            // sets it to 0.
            if (isAppBackground) {
                SdkHelper.getInstance().setSecurityCodeTimer(0);
                isAppBackground = false;
                LogUtils.show("當前是否進入背景模式 " + isAppBackground);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Recomputed on every stop, so an activity stopping while another comes to the front
            // leaves this false.
            isAppBackground = SystemHelper.isAppBackground(activity);
            if (isAppBackground) {
                SdkHelper.getInstance().setSecurityCodeTimer(System.currentTimeMillis());
            }
            LogUtils.show("當前是否進入背景模式 " + isAppBackground);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            resultLauncherMap.remove(activity);
            // The database manager is closed once the last tracked activity is gone.
            if (resultLauncherMap.size() == 0) {
                DataBase.edit().close();//資料庫管理器移除
            }
        }
    };

    private void setCurrentActivity(Activity activity) {
        // Each call replaces the reference, so the latest created or resumed activity wins.
        currentActivity = new WeakReference<Activity>(activity);
    }

    private void registerActivityLifecycleCallbacks(Context context, Application.ActivityLifecycleCallbacks callbacks) {
        // An activity passed as the context is made current right away, because its
        // onActivityCreated has already fired.
        if (context instanceof Activity) setCurrentActivity((Activity) context);
        Application application = getApplication(context);
        if (application != null) application.registerActivityLifecycleCallbacks(callbacks);
    }

    @SuppressWarnings("unchecked")
    private void registerActivityForResult(Activity activity) {
        if (activity instanceof ActivityResultCaller) {
            BetterActivityLauncher<Intent, ActivityResult> launcher =
                    BetterActivityLauncher.registerActivityForResult((ActivityResultCaller) activity);
            resultLauncherMap.put(activity, launcher);
        }
    }

    /**
     * Tries the context itself, then its application context, then the reflective SystemHelper
     * lookup; a failed cast is only logged.
     */
    private Application getApplication(Context context) {
        Application application = null;
        try {
            if (context instanceof Application) {
                //如果继承了Application 说明这个Context就是Application
                application = (Application) context;
            } else {
                application = (Application) context.getApplicationContext();
            }
        } catch (Exception e) {
            LogUtils.show("Failed to get Application from context: " + e.getMessage());
        }
        return application == null ? SystemHelper.getApplication() : application;
    }
}
