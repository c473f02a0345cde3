/*
 * Small helpers for EditText input: a hit test for touch events, input filters that cap length and
 * optionally strip characters matching a regex, deferred focus requests, and one shared focus
 * listener that shows the soft keyboard on focus and hides it on blur.
 */
package tw.callevex.billing.libs.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditTextHelper {

    /**
     * Compares the event's x/y with the view's bounds in window coordinates, so the event must use
     * window coordinates too. Edges are exclusive. Example: a view at (100,200) sized 300x50
     * matches x in (100,400) and y in (200,250). Views other than EditText always give false.
     */
    public static boolean isTouched(View view, MotionEvent event) {
        boolean touched = false;
        if (view instanceof EditText) {
            int[] leftTop = new int[2];
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            touched = event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom;
        }
        return touched;
    }

    public static InputFilter createSpaceFilter(int length) {
        // The \s class already covers tab, carriage return and newline, so the extra alternatives
        // add no matches.
        return createLengthFilter(length, "\\s|\\t|\\r|\\n");
    }

    public static InputFilter createLengthFilter(int length, final String bannedRegex) {
        return new InputFilter.LengthFilter(length) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Pattern pattern = Pattern.compile(bannedRegex);
                Matcher matcher = pattern.matcher(source);
                if (matcher.find()) {
                    // On any match, every banned character is stripped from the whole source and
                    // the length cap is applied to the result. LengthFilter returns null when the
                    // text fits, so the stripped text is returned to replace the input. Example:
                    // cap 5, dest "abc", typed "d e" gives "de", which fits.
                    String stripped = source.toString().replaceAll(bannedRegex, "");
                    CharSequence limited = super.filter(stripped, 0, stripped.length(), dest, dstart, dend);
                    return limited != null ? limited : stripped;
                }
                // With nothing banned this is the plain length cap, where null keeps the typed
                // text unchanged.
                return super.filter(source, start, end, dest, dstart, dend);
            }
        };
    }

    public static InputFilter createLengthFilter(int length) {
        return new InputFilter.LengthFilter(length);
    }

    /**
     * 透過 {@link View#post(Runnable)} 延後要求焦點。
     */
    public static void requestFocus(View unFocusView) {
        // Posting runs the request after the current message on the view's queue, not during this
        // call.
        unFocusView.post(new Runnable() {
            @Override
            public void run() {
                unFocusView.requestFocus();
            }
        });
    }

    /**
     * One stateless listener is shared by every EditText passed to bindKeyBoardControl.
     */
    private static View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                SoftKeyboardStateHelper.showKeyBoard(v);
            } else {
                SoftKeyboardStateHelper.hideKeyBoard(v);
            }
        }
    };

    public static void bindKeyBoardControl(EditText... editText) {
        for (EditText edx : editText) {
            edx.setOnFocusChangeListener(onFocusChangeListener);
        }
    }

}
