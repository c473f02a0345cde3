/*
 * Static helpers for process and app state through ActivityManager and PackageManager: whether a
 * package is installed and enabled, whether this app's process counts as background, whether an
 * activity class is on top of the front task, and a reflective lookup of the current Application
 * for code without a Context. isTopActivity builds on isAppBackground and getRunningTask, and
 * getApplicationContext builds on getApplication.
 */
package tw.renteria.login.core.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class SystemHelper {

    private static final String TAG = "SystemHelper";

    /**
     * A missing package and a disabled package both give false.
     */
    public static boolean isAppExist(PackageManager packageManager, String packageName) {
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            return info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isAppBackground(Context context) {
        // Starts as true, so a null process list or no matching process reports background.
        boolean isBackground = true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        if (runningProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                // Matches a process name equal to the package name, so only the main process with
                // the default name is checked.
                if (processInfo.processName.equals(context.getPackageName())) {
                    /*
                     * PERCEPTIBLE=230 SERVICE=300 TOP_SLEEPING=325 CACHED=400 視為背景
                     */
                    int importance = processInfo.importance;
                    // Any importance value outside the four listed counts as foreground.
                    isBackground = importance == 230 || importance == 300
                            || importance == 325 || importance == 400;
                    break;
                }
            }
        }
        return isBackground;
    }

    /**
     * 檢查目前遊戲是否在頂部 重載方法（執行對比）
     */
    public static boolean isTopActivity(Context context,
                                        Class<? extends Activity> targetActivityClass) {
        // A backgrounded app is never reported as on top.
        if (!isAppBackground(context)) {
            // Asks for one task, so only the front task's top activity is compared.
            List<ActivityManager.RunningTaskInfo> runningTask = getRunningTask(context, 1);
            for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTask) {
                String topActivityClass = runningTaskInfo.topActivity.getClassName();
                if (topActivityClass.equals(targetActivityClass.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isTopActivity(Activity activity) {
        // Compares against the activity's own runtime class.
        return isTopActivity(activity, activity.getClass());
    }

    public static List<ActivityManager.RunningTaskInfo> getRunningTask(Context context, int maxNum) {
        // Stays null when the context is null.
        List<ActivityManager.RunningTaskInfo> list = null;
        if (context != null) {
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            list = activityManager.getRunningTasks(maxNum);
        }
        return list;
    }

    public static Application getApplication() {
        Application application = null;
        try {
            /**
             * 透過反射取得目前 ActivityThread 的 mInitialApplication
             */
            Class<?> clazz = Class.forName("android.app.ActivityThread");
            Field mInitialApplication = clazz.getDeclaredField("mInitialApplication");
            Method method = clazz.getMethod("currentActivityThread");
            // currentActivityThread is static, so it is invoked with a null receiver.
            Object activityThread = method.invoke(null, null);
            // setAccessible is needed because the field is not public.
            mInitialApplication.setAccessible(true);
            application = (Application) mInitialApplication.get(activityThread);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // Null after any of the caught failures; other runtime exceptions are not caught here.
        return application;
    }

    public static Context getApplicationContext() {
        Application application = getApplication();
        // Null when the reflective lookup failed.
        return application != null ? application.getApplicationContext() : null;
    }
}
