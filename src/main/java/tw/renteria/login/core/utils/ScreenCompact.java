/*
 * Rescales an app's Resources so that layout units map to a design width or height. WIDTH_DP
 * rewrites density, the two PT modes rewrite xdpi, and clear copies the system values back.
 * Besides resources.getDisplayMetrics(), apply and clear reach by reflection every DisplayMetrics
 * held in fields of the Resources class chain, caching those Field objects in sMetricsFields on
 * first use. value2px and px2Value convert with the current density or xdpi, so their results
 * follow whatever apply last set.
 */
package tw.renteria.login.core.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.annotation.Nullable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import tw.renteria.login.BuildConfig;

public class ScreenCompact {
    private static final String TAG = "ScreenCompact";
    /**
     * Mode flags for apply, change, value2px and px2Value; any other value makes change do nothing
     * and makes the converters use density.
     */
    public static final int WIDTH_DP = 0b100101;//37
    public static final int WIDTH_PT = 0b110101;//53
    public static final int HEIGHT_PT = 0b1000101;//69

    /**
     * Filled on the first apply or clear and reused after that for every Resources passed in,
     * including ones of a different class.
     */
    private static List<Field> sMetricsFields;
    /**
     * System metrics captured once; resetResources copies from them, so they also serve as the
     * reference for undoing apply.
     */
    private static DisplayMetrics systemDm;

    private ScreenCompact(){}

    /**
     * Multi-channel style adaptation solution
     * <p>
     * USAGE: place the following code BEFORE SUPER.ONCREATE()
     * ScreenCompact.apply(false, getResources(), fontSize, sizeInDp, ScreenCompact.WIDTH_DP)
     *
     * @param isForceApplySystem force apply with density
     * @param resources          resources
     * @param fontSize           font scale
     * @param sizeInDp           Diagram draft width
     * @param pxOrDpType         Adaptation mode {@link #WIDTH_DP or #WIDTH_PT or #HEIGHT_PT }
     * @return return resources
     */
    public static Resources apply(boolean isForceApplySystem, Resources resources, float fontSize, float sizeInDp, int pxOrDpType) {
        DisplayMetrics activityDm = resources.getDisplayMetrics();
        if (systemDm == null) {
            systemDm = android.content.res.Resources.getSystem().getDisplayMetrics();
        }
        change(resources, activityDm, pxOrDpType, isForceApplySystem, systemDm, sizeInDp, fontSize);
        // The field type test accepts DisplayMetrics or any supertype, Object included; a field
        // holding something else fails the cast inside getMetricsFromField and is skipped as null.
        // The walk climbs superclasses and stops at the first class that declares no fields, or
        // after Object.
        if (sMetricsFields == null) {
            sMetricsFields = new ArrayList<>();
            Class<?> resClass = resources.getClass();
            while (true) {
                Field[] declaredFields = resClass.getDeclaredFields();
                if (declaredFields.length <= 0) {
                    break;
                }
                for (Field field : declaredFields) {
                    if (field.getType().isAssignableFrom(DisplayMetrics.class)) {
                        field.setAccessible(true);
                        DisplayMetrics iDm = getMetricsFromField(resources, field);
                        if (iDm != null) {
                            sMetricsFields.add(field);
                            change(resources, iDm, pxOrDpType, isForceApplySystem, systemDm, sizeInDp, fontSize);
                        }
                    }
                }
                resClass = resClass.getSuperclass();
                if (resClass == null) {
                    break;
                }
            }
        } else {
            // Reuses the cached fields; a read that throws is logged and that field is skipped.
            for (Field field : sMetricsFields) {
                try {
                    DisplayMetrics dm = (DisplayMetrics) field.get(resources);
                    if (dm != null) {
                        change(resources, dm, pxOrDpType, isForceApplySystem, systemDm, sizeInDp, fontSize);
                    }
                } catch (Exception e) {
                    showLog("applyMetricsFields: " + e);
                }
            }
        }
        return resources;
    }

    /**
     * 改變尺寸
     *
     * @param pxOrDp {@link #WIDTH_DP or #WIDTH_PT or #HEIGHT_PT }
     */
    private static void change(Resources resources, DisplayMetrics activityDm, int pxOrDp, boolean isForceApplySystem, DisplayMetrics systemDm, float sizeInDp, float fontsize) {
        switch (pxOrDp) {
            case WIDTH_DP:
                adaptWidthPixels(isForceApplySystem, resources, activityDm, systemDm, sizeInDp, fontsize);
                break;
            case WIDTH_PT:
                // Both PT modes ignore the DisplayMetrics passed in and always write
                // resources.getDisplayMetrics(), so repeating them for each field sets the same
                // value again.
                adaptWidthXdpi(resources, sizeInDp, systemDm);
                break;
            case HEIGHT_PT:
                adaptHeightXdpi(resources, sizeInDp, systemDm);
                break;
            default:
        }
    }

    /**
     * Screen width (in pixels of the current device)
     *
     * @param isForceApplySystem force apply with density
     * @param resources          resource
     * @param activityDm         Get the parameters of the DisplayMetrics object in the Activity
     */
    private static void adaptWidthPixels(boolean isForceApplySystem, Resources resources, DisplayMetrics activityDm,
                                         DisplayMetrics systemDm, float sizeInDp, float fontSize) {
        Configuration resConfig = resources.getConfiguration();
        // Forcing keeps the system density. Otherwise density becomes pixels per design unit,
        // using width in portrait and height in other orientations: 1080 px across with sizeInDp
        // 360 gives density 3.0.
        if (isForceApplySystem) {
            activityDm.density = systemDm.density;
        } else {
            if (resConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                activityDm.density = activityDm.widthPixels * 1.0f / sizeInDp;
            } else {
                activityDm.density = activityDm.heightPixels * 1f / sizeInDp;
            }
        }

        resConfig.fontScale = fontSize;
        resources.updateConfiguration(resConfig, activityDm);

        // Derived from the new density against the 160 dpi baseline: density 3.0 gives 480.
        activityDm.densityDpi = (int) (activityDm.density * 160);
    }

    /**
     * 默认精确缩放
     */
    private static void adaptWidthXdpi(Resources resources, float sizeInDp, DisplayMetrics systemDm) {
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Makes 72 points span widthPixels / sizeInDp pixels: width 1080 and sizeInDp 360 give
        // xdpi 216, so one design unit is 216 / 72 = 3 px.
        dm.xdpi = systemDm.widthPixels * 72f / sizeInDp;
    }

    /**
     * 默认精确缩放
     */
    private static void adaptHeightXdpi(Resources resources, float sizeInDp, DisplayMetrics systemDm) {
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Same as the width mode, but measured against the screen height.
        dm.xdpi = systemDm.heightPixels * 72f / sizeInDp;
    }

    /**
     * Restore Activity MetricsFields
     */
    public static Resources clear(Resources resources) {
        DisplayMetrics activityDm = resources.getDisplayMetrics();
        if (systemDm == null) {
            systemDm = Resources.getSystem().getDisplayMetrics();
        }
        // Uses the same field discovery and cache as apply, so whichever runs first decides which
        // fields both of them touch.
        resetResources(activityDm, systemDm);
        if (sMetricsFields == null) {
            sMetricsFields = new ArrayList<>();
            Class<?> resClass = resources.getClass();
            while (true) {
                Field[] declaredFields = resClass.getDeclaredFields();
                if (declaredFields.length <= 0) {
                    break;
                }
                for (Field field : declaredFields) {
                    if (field.getType().isAssignableFrom(DisplayMetrics.class)) {
                        field.setAccessible(true);
                        DisplayMetrics dm = getMetricsFromField(resources, field);
                        if (dm != null) {
                            sMetricsFields.add(field);
                            resetResources(dm, systemDm);
                        }
                    }
                }
                resClass = resClass.getSuperclass();
                if (resClass == null) {
                    break;
                }
            }
        } else {
            for (Field field : sMetricsFields) {
                try {
                    DisplayMetrics dm = (DisplayMetrics) field.get(resources);
                    if (dm != null) {
                        resetResources(dm, systemDm);
                    }
                } catch (Exception e) {
                    showLog("applyMetricsFields: " + e);
                }
            }
        }
        return resources;
    }

    /**
     * Copies the four density-related values that apply may change from the system metrics.
     */
    private static void resetResources(DisplayMetrics dm, DisplayMetrics systemDm) {
        dm.xdpi = systemDm.xdpi;
        dm.density = systemDm.density;
        dm.scaledDensity = systemDm.scaledDensity;
        dm.densityDpi = systemDm.densityDpi;
    }


    public static int value2px(Context context, float value, int flag) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        switch (flag) {
            case WIDTH_PT:
            case HEIGHT_PT:
                // PT modes compute value * xdpi / 72 and round half up, so 10 pt at xdpi 216 gives
                // 30. Other flags multiply by density and truncate, so 1.5 at density 3.0 gives 4.
                return (int) (value * dm.xdpi / 72 + 0.5);
            default:
                return (int) (value * dm.density);
        }
    }

    public static int px2Value(Context context, float px, int flag) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        switch (flag) {
            case WIDTH_PT:
            case HEIGHT_PT:
                // Inverse of value2px: 30 px at xdpi 216 gives 10 pt; the density path truncates
                // toward zero.
                return (int) (px * 72 / dm.xdpi + 0.5);
            default:
                return (int) (px / dm.density);
        }
    }

    /**
     * Returns null when the field cannot be read or holds a value that is not a DisplayMetrics.
     */
    @Nullable
    private static DisplayMetrics getMetricsFromField(Resources resources, Field field) {
        DisplayMetrics iDm = null;
        try {
            iDm = (DisplayMetrics) field.get(resources);
        } catch (Exception e) {
            showLog("getMetricsFromField: " + e);
        }
        return iDm;
    }

    private static void showLog(String msg) {
        // Logs only in debug builds, so failures pass without output in release builds.
        if (BuildConfig.DEBUG) {
            Log.e(TAG, msg);
        }
    }
}
