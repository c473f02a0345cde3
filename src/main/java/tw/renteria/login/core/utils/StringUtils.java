/*
 * String helpers that read resources through the context StorageDir was initialized with: lookups
 * that return "" instead of failing, formatting, and text whose segments each get their own color.
 */
package tw.renteria.login.core.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

public class StringUtils {

    /*
     * Convenient Version of getString
     */

    public static String getString(int resId){
        // Yields "" both before StorageDir is initialized and for an unknown resource id.
        Context context = StorageDir.getContext();
        if (context != null){

            try {
                return context.getString(resId);
            }catch (Resources.NotFoundException e){
                return "";
            }
        }

        return "";
    }

    public static String format(String format, Object... args){
        return String.format(format, args);
    }

    /**
     * A missing resource formats the empty string, so the result is "" whatever the args.
     */
    public static String format(int resId, Object... args){
        return format(getString(resId), args);
    }

    /**
     * color holds color resource ids, resolved through ContextCompat, one for each content
     * segment.
     */
    public static SpannableStringBuilder createTextStyle(String[] content, int[] color){

        Context context = StorageDir.getContext();
        if (context == null){
            throw new IllegalArgumentException("context can not be null");
        }
        if (content.length != color.length){
            throw new IllegalArgumentException("Both must be the same length");
        }

        SpannableStringBuilder builder = null;

        for (int i = 0; i < content.length; i++) {
            // The first null or empty segment ends the text and later ones are dropped; if that is
            // the first segment, null is returned.
            if (content[i] == null || content[i].equals("")){
                break;
            }
            if (i == 0){
                builder = new SpannableStringBuilder(content[i]);
                builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,color[i])),0,content[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else {
                // Each span covers only the segment just appended: for {"ab", "c"} the spans are
                // 0..2 and 2..3.
                int start = builder.length();
                builder.append(content[i]);
                builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,color[i])),start,builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }

        return builder;
    }
}
