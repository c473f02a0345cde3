/*
 * Small animation helpers: a horizontal shake for a view, and loading a dialog window animation
 * from the theme with a bundled fallback.
 */
package tw.callevex.billing.libs.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import tw.callevex.billing.R;

public class AnimationUtils {

    public static void shake(View view) {
        // CycleInterpolator(3) maps progress through three sine cycles between -1 and 1, so the
        // view swings between -10 and +10 pixels three times in 350 ms and ends where it began.
        final Animation shake = new TranslateAnimation(0, 10, 0,0);
        shake.setInterpolator(new CycleInterpolator(3));
        shake.setDuration(350);
        view.startAnimation(shake);
    }


    /**
     * Reads the windowAnimationStyle style id from the platform dialog theme, then reads
     * themeResId as an attribute inside that style; a zero result falls back to R.anim.bounce_in.
     */
    public static Animation getDialogThemeAnimation(Context context, int themeResId) {
        ContextThemeWrapper wrapper = new ContextThemeWrapper(context, android.R.style.Theme_Dialog);
        int windowAnimationsStyleId = getAttributesResourceId(wrapper, android.R.attr.windowAnimationStyle);
        int animStyleId = getAttributesResourceId(wrapper, windowAnimationsStyleId, themeResId);
        if (animStyleId != 0) {
            return loadAnimation(context, animStyleId);
        }
        return loadAnimation(context, R.anim.bounce_in);
    }

    public static Animation loadAnimation(Context context, int resId) {
        return android.view.animation.AnimationUtils.loadAnimation(context, resId);
    }

    private static int getAttributesResourceId(Context context, int attrId) {
        return getAttributesResourceId(context, 0, attrId);
    }

    private static int getAttributesResourceId(Context context, int themeId, int attrId) {
        int[] attrIds = new int[] { attrId };
        TypedArray typedArray;
        // A positive themeId reads the attribute from that style; otherwise it comes from the
        // context's theme, and 0 means not found.
        if (themeId > 0) {
            typedArray = context.obtainStyledAttributes(themeId, attrIds);
        } else {
            typedArray = context.obtainStyledAttributes(attrIds);
        }
        int resourceId = typedArray.length() > 0
                ? typedArray.getResourceId(0, 0)
                : 0;
        typedArray.recycle();
        return resourceId;
    }

}
