/*
 * Converts units, reads the orientation and night mode, walks a context to its Activity, and sets
 * one window's brightness. The size getters read display metrics from the system's or a view's
 * resources.
 */
package tw.callevex.billing.libs.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;

public class ScreenUtils {

    public static int sp2px(Context context, float sp) {
        // Adding 0.5 rounds to the nearest pixel: 14sp at a scale of 2.625 gives 36.75, then 37.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static boolean isPortrait(Context context) {
        // Any orientation other than landscape, including an undefined one, counts as portrait.
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isDarkMode(Context context) {
        int nightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return nightMode == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * The Activity a context stands for (a view's context may wrap it), or null.
     */
    public static Activity getActivity(Context context) {
        // Unwraps base contexts until an Activity turns up; a context that is not a wrapper ends
        // the walk with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Brightness from 0 (dark) to 1 (full) for this window only.
     */
    public static void setBrightness(Activity activity, float brightness) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // A negative value, as WindowManager's BRIGHTNESS_OVERRIDE_NONE (-1), follows the system
        // brightness.
        params.screenBrightness = brightness;
        // The change takes effect only when the params are set back on the window.
        activity.getWindow().setAttributes(params);
    }

    public static int getScreenHeight() {
        // Reads the system's display metrics, not those of any app window.
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Size of the window that shows the view, in pixels.
     */
    public static int getWindowWidth(View view) {
        return view.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getWindowHeight(View view) {
        return view.getResources().getDisplayMetrics().heightPixels;
    }
}
