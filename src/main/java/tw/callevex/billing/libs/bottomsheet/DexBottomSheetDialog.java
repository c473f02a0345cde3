/*
 * A BottomSheetDialog that, when immersive, makes its window fullscreen, non-modal and
 * non-focusable, and in every mode passes touches on the area outside the sheet to the Activity
 * behind it. The show listener attaches the forwarding touch listener to the touch_outside view,
 * and getActivity finds the Activity by unwrapping ContextWrapper layers. Focus changes are stored
 * for isFocus and passed to an observer set through bindSheetObserver.
 */
package tw.callevex.billing.libs.bottomsheet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import tw.callevex.billing.R;

public class DexBottomSheetDialog extends BottomSheetDialog {
    private boolean isFocus;
    private DexBottomSheetDialogFragment.ISheetObserver observer;

    public DexBottomSheetDialog(Context context, int theme,boolean immersive) {
        super(context, theme);
        // Field initializers run before this body, so onShowListener is already set here; a later
        // setOnShowListener call would replace it.
        setOnShowListener(onShowListener);
        fixWindow(getWindow(),immersive);
    }

    private void fixWindow(Window win,boolean immersive){
        if (win!=null && immersive){
            // NOT_TOUCH_MODAL lets touches outside the window reach the windows behind it, and
            // NOT_FOCUSABLE keeps input focus, and so the soft keyboard, off this window.
            win.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN|
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL|
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            View decorView = win.getDecorView();
            if (decorView !=null) decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
    }

    private DialogInterface.OnShowListener onShowListener = new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialog) {
            if (dialog instanceof Dialog) {
                // forward touches outside the sheet to the host activity
                View touchOutside = ((Dialog) dialog).findViewById(R.id.touch_outside);
                if (touchOutside != null) touchOutside.setOnTouchListener(onTouchListener);
            }
        }
    };

    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Activity activity = getActivity(getContext());
            if (activity != null) {
                activity.dispatchTouchEvent(event);
            }
            // Always consuming the touch means the view's own click handling never runs.
            return true;
        }
    };

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        this.isFocus = hasFocus;
        if (observer != null)
            observer.onWindowFocusChanged(getWindow(), hasFocus);
    }

    public boolean isFocus() {
        return isFocus;
    }

    public void bindSheetObserver(DexBottomSheetDialogFragment.ISheetObserver observer) {
        this.observer = observer;
    }

    Activity getActivity(Context context) {
        Activity _activity = null;
        if (context instanceof Activity) {
            _activity = (Activity) context;
        } else if (context instanceof ContextWrapper) {
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            // Recurses through base contexts and returns null if the chain ends without an
            // Activity, in which case the touch is dropped.
            _activity = getActivity(baseContext);
        }
        return _activity;
    }
}
