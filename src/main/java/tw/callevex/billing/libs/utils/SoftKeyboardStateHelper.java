package tw.callevex.billing.libs.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SoftKeyboardStateHelper {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardStateChanged(boolean isShow);

        void onNotifyScreenAndKeyboardHeight(int screenHeight, int keyboardHeight);
    }

    public static void showKeyBoard(View view) {
        showKeyBoard(view, 0);
    }

    /**
     * Focuses the view and shows the keyboard for it; flags as InputMethodManager.showSoftInput
     * takes them (1: SHOW_IMPLICIT).
     */
    public static void showKeyBoard(View view, int flags) {
        view.requestFocus();
        getInputMethodManager(view).showSoftInput(view, flags);
    }

    public static void hideKeyBoard(View view) {
        if (view != null) {
            getInputMethodManager(view).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The keyboard is taken as shown when it covers more than a quarter of the window.
     */
    public static boolean isKeyboardShown(Activity activity) {
        View rootView = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int keyboardHeight = rootView.getHeight() - visible.bottom;
        return keyboardHeight > rootView.getHeight() / 4;
    }

    private static InputMethodManager getInputMethodManager(View view) {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
