/*
 * Uses reflection on hidden Android framework members to tell whether an activity's theme is
 * translucent or floating, to clear its locked orientation, and to switch it between translucent
 * and opaque. On API 30 and above the to-translucent path uses the public setTranslucent. Below
 * that it calls the hidden convertToTranslucent with the activity's current ActivityOptions. The
 * reflective paths catch their failures, so callers get false or silent no-ops instead of
 * exceptions.
 */
package tw.callevex.billing.libs.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;

import androidx.annotation.RequiresApi;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class TranslucentUtils {
    
    /**
     * 判断 Activity 有没有计算了背景透明，背景浮动
     *
     * @param activity Activity
     * @return boolean
     */
    @SuppressLint("PrivateApi")
    public static boolean isTranslucentOrFloating(Activity activity) {
        boolean isTranslucentOrFloating = false;
        // Resolves the hidden Window styleable against the activity's theme and hands it to the
        // hidden static ActivityInfo check. Any reflection failure leaves the result false.
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = activity.obtainStyledAttributes(styleableRes);
            try {
                Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
                m.setAccessible(true);
                isTranslucentOrFloating = (boolean) m.invoke(null, ta);
                m.setAccessible(false);
            } finally {
                // Recycled in finally so the TypedArray is released even when the reflective
                // invoke throws.
                ta.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }
    @SuppressLint("DiscouragedPrivateApi")
    public static boolean fixOrientation(Activity activity) {
        try {
            // Overwrites the private ActivityInfo's screenOrientation with -1, the unspecified
            // value, so the declared orientation no longer applies. Returns false if the field
            // cannot be reached.
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(activity);
            o.screenOrientation = -1;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    public static void convertActivityFromTranslucent(Activity activity) {
        try {
            // Hidden method; every failure is silently ignored.
            @SuppressLint("DiscouragedPrivateApi") Method method = Activity.class.getDeclaredMethod("convertFromTranslucent");
            method.setAccessible(true);
            method.invoke(activity);
        } catch (Throwable t) {
        }
    }
    public static void convertActivityToTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.setTranslucent(true);
        } else{
            convertActivityToTranslucentAfterL(activity);
        }
    }
    /**
     * Finds the nested listener type by name, then invokes the one-argument convertToTranslucent
     * with a null listener. If no class matches, the method lookup fails and the catch swallows
     * it.
     */
    private static void convertActivityToTranslucentBeforeL(Activity activity) {
        try {
            Class<?>[] classes = Activity.class.getDeclaredClasses();
            Class<?> translucentConversionListenerClazz = null;
            for (Class clazz : classes) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                }
            }
            @SuppressLint("DiscouragedPrivateApi") Method method = Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz);
            method.setAccessible(true);
            method.invoke(activity, new Object[]{null});
        } catch (Throwable t) {
        }
    }
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private static void convertActivityToTranslucentAfterL(Activity activity) {
        try {
            // The current ActivityOptions are fetched and passed along with a null listener.
            // Failures are logged with their message only.
            @SuppressLint("DiscouragedPrivateApi") Method getActivityOptions = Activity.class.getDeclaredMethod("getActivityOptions");
            getActivityOptions.setAccessible(true);
            Object options = getActivityOptions.invoke(activity);
            Class<?>[] classes = Activity.class.getDeclaredClasses();
            Class<?> translucentConversionListenerClazz = null;
            for (Class<?> clazz : classes) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                }
            }
            @SuppressLint("DiscouragedPrivateApi") Method convertToTranslucent = Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz, ActivityOptions.class);
            convertToTranslucent.setAccessible(true);
            convertToTranslucent.invoke(activity, null, options);
        } catch (Throwable t) {
            LogUtils.show(t.getMessage());
        }
    }
}
