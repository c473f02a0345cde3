/*
 * Hosts a caller-supplied Adapter inside an AppCompatDialogFragment. The adapter picks the theme,
 * layout, cancel rules, gravity, soft input mode and size, and it gets callbacks when views are
 * ready and when the dialog is dismissed. In onCreate the fragment hands itself to the adapter,
 * which keeps it weakly, so the adapter's helpers need onCreate to have run first. onCreateView
 * wraps the adapter's layout in a FrameLayout, and onStart sizes the window through the adapter.
 * On an orientation change the layout can be re-inflated into the same wrapper, and on dismiss the
 * fragment leaves DexDialogHelper's shared stack.
 */
package tw.callevex.billing.libs.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.CheckResult;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import java.lang.ref.WeakReference;

import tw.callevex.billing.R;
import tw.callevex.billing.core.singletons.SdkHelper;
import tw.callevex.billing.libs.utils.FullScreenHelper;
import tw.renteria.login.core.utils.LanguageUtils;
import tw.callevex.billing.libs.utils.Tools;

public final class DexDialog extends AppCompatDialogFragment {

    /**
     * Kept only in memory, never in saved state, so a DexDialog the framework recreates has none.
     * Each use below checks for null, so such an instance falls back to plain dialog behaviour and
     * the default theme.
     */
    @Nullable
    private Adapter adapter;
    /**
     * Orientation seen at the last handled configuration change. It starts at 0, which matches no
     * real orientation (Configuration.ORIENTATION_UNDEFINED), so the first change is always
     * handled.
     */
    private int lastOrientation;

    @Override
    public void onAttach(@NonNull Context context) {
        // Wraps the context with the user's locale before the fragment stores it, so resources and
        // inflation in this dialog use that language.
        super.onAttach(LanguageUtils.attachBaseContext(context, Tools.getUserLocale()));
    }

    /**
     * Must be called before the fragment is shown, because onCreate is where the adapter gets
     * bound to this instance.
     */
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getTheme() {
        // Read by DialogFragment when it builds the Dialog, so the adapter's style applies only if
        // the adapter is set before onCreateDialog.
        return adapter != null ? adapter.getTheme() : R.style.CustomDialogStyle;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (adapter != null) {
            // Binds the adapter to this fragment before any view or window exists. Every Adapter
            // helper that reads its weak reference depends on this call.
            adapter.onDexDialogAttached(this);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (adapter != null) {
            dialog.setCancelable(adapter.isCancelable());
            dialog.setCanceledOnTouchOutside(adapter.isCancelable());
            // Returning true from a key listener consumes the key. A back press is swallowed when
            // the adapter returns false and otherwise falls through to the dialog's normal cancel
            // handling; other keys are never consumed here.
            dialog.setOnKeyListener((dialog1, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK && !adapter.onBackPressed());
        }
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With no content layout given to the fragment, the superclass returns null, so the
        // adapter's layout is wrapped in a FrameLayout. The wrapper stays as the root, so an
        // orientation change can swap its children.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view == null && adapter != null) {
            view = new FrameLayout(getContext());
            ((ViewGroup) view).addView(inflater.inflate(adapter.getLayoutID(), container, false));
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (adapter != null) {
            adapter.onViewCreated(view);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only orientation changes matter. For example, going from portrait (1) to landscape (2)
        // proceeds and records 2, while a later change that stays at 2 returns here.
        if (lastOrientation == newConfig.orientation) {
            return;
        }
        lastOrientation = newConfig.orientation;
        LanguageUtils.attachBaseContext(getContext(), Tools.getUserLocale());
        if (adapter != null) {
            replaceViewWhenOrientationChanged(adapter.isReplace());
        }
    }

    /**
     * Does nothing unless the adapter opts in through isReplace; otherwise the view built at
     * creation stays in place.
     */
    private void replaceViewWhenOrientationChanged(boolean replaced) {
        if (replaced) {
            final View v = getView();
            if (v instanceof ViewGroup) {
                final ViewGroup view = (ViewGroup) v;
                // The old layout is cleared and the window re-sized for the new screen shape
                // before the layout is inflated again.
                view.removeAllViews();
                resetWindow();
                // Inflated with no parent, so layout params on the root of the layout file are
                // dropped. As at first creation, onViewCreated then receives the FrameLayout
                // wrapper and must look up its views again.
                view.addView(getLayoutInflater().inflate(adapter.getLayoutID(), null, false));
                adapter.onViewCreated(view);
            }
        }
    }

    @SuppressWarnings("unchecked")
    <T extends View> T findViewById(int id) {
        final Dialog dialog = getDialog();
        if (dialog != null) {
            return (T) dialog.findViewById(id);
        }
        return null;
    }

    @Nullable
    private Window getWindow() {
        return getDialog() != null ? getDialog().getWindow() : null;
    }

    /**
     * Uses the shorter side of the display so the result does not depend on orientation; returns 0
     * when there is no activity.
     */
    private int getMaxWidth() {
        final Activity activity = getActivity();
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        if (activity != null) {
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            return Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        }
        return 0;
    }

    private void resetWindow() {
        if (adapter != null) {
            Window window = getWindow();
            if (window != null) {
                window.setSoftInputMode(adapter.getSoftInputMode());
            }
            // 87.2% of the shorter display side: a 1080x2340 screen gives 1080 × 0.872 = 941.76,
            // rounded to 942 px, in either orientation. Height always wraps content, and an
            // adapter overriding onMeasure may change both.
            int width = Math.round(getMaxWidth() * 0.872f);
            adapter.onMeasure(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    private void setWindowAnimRes(int res) {
        final Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(res);
        }
    }

    @Override
    public void show(final FragmentManager fm, final String tag) {
        // Once the manager has saved its state, the commit inside super.show would throw
        // IllegalStateException, so the fragment is added with commitAllowingStateLoss instead.
        if (fm.isDestroyed() || fm.isStateSaved()) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } else {
            super.show(fm, tag);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizing waits until onStart because the Dialog's window exists only after onCreateDialog.
        // This runs on every start, so returning from the background re-applies the size and soft
        // input mode.
        resetWindow();
    }

    @Override
    public void onStop() {
        super.onStop();
        // setWindowAnimRes is used only here, with 0 meaning no animation style, so the window has
        // none after the fragment stops.
        setWindowAnimRes(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the SDK-wide system UI setting to the dialog on every resume.
        FullScreenHelper.enableSystemUi(getDialog(), SdkHelper.getInstance().isEnableSysUi());
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (adapter != null) {
            // The adapter hears about the dismissal before the dialog leaves the shared stack,
            // whose observers are told only if the dialog was still tracked there.
            adapter.onDismiss();
        }
        DexDialogHelper.removeDialog(this);
    }

    /**
     * Supplies a dialog's look and behaviour. Subclasses must provide getLayoutID and
     * onViewCreated; every other hook has a default.
     */
    public static abstract class Adapter {

        /**
         * the weak reference of dialog window
         */
        private WeakReference<DexDialog> reference;

        /**
         * OnBackPress trigger while dialog showing
         *
         * @return true to let the dialog handle the back key, false to consume it
         */
        @CallSuper
        protected boolean onBackPressed() {
            // The default follows isCancelable, so a non-cancelable dialog also swallows the back
            // key.
            return isCancelable();
        }

        /**
         * custom dialog theme style
         *
         * @return theme id in {@link StyleRes} of {@link R}
         */
        @StyleRes
        protected int getTheme() {
            return R.style.CustomDialogStyle;
        }

        /**
         * when there is child view can be found id
         *
         * @param id id from XML
         * @param <T> view's type
         * @return result
         */
        @SuppressWarnings("unchecked")
        public final <T extends View> T findViewById(final int id) {
            // Delegates to DexDialog.findViewById, so it searches the Dialog's window and returns
            // null once the dialog has been collected or before its Dialog exists.
            final DexDialog dialog = reference.get();
            return dialog != null ? (T) dialog.findViewById(id) : null;
        }

        /**
         * get the attached activity from dialog
         *
         * @return dialog's activity
         */
        @CheckResult
        @Nullable
        protected final Activity getActivity() {
            final DexDialog dialog = reference.get();
            return dialog != null ? dialog.getActivity() : null;
        }

        /**
         * finish the attached activity
         */
        protected final void finishActivity() {
            final Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }

        @CheckResult
        @Nullable
        protected final Fragment getParentFragment() {
            final DexDialog dialog = reference.get();
            return dialog != null ? dialog.getParentFragment() : null;
        }

        @CheckResult
        @Nullable
        protected final Fragment getFragment() {
            // Returns the DexDialog itself, or null once it has been collected.
            return reference.get();
        }

        @CheckResult
        @Nullable
        protected final FragmentManager getParentFragmentManger() {
            final DexDialog dialog = reference.get();
            return dialog != null ? dialog.getParentFragmentManager() : null;
        }

        @CheckResult
        @Nullable
        protected final FragmentManager getChildFragmentManger() {
            final DexDialog dialog = reference.get();
            return dialog != null ? dialog.getChildFragmentManager() : null;
        }

        /**
         * dismiss dialog
         */
        @CallSuper
        public void dismiss() {
            // Returns quietly if onCreate has never bound the adapter.
            if (reference == null) {
                return;
            }
            final DexDialog dialog = reference.get();
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        /**
         * dismiss dialog avoid state lost
         */
        @CallSuper
        public void dismissAllowingStateLoss() {
            // Skips the fragment state check, so it can be called after the host has saved its
            // state.
            final DexDialog dialog = reference.get();
            if (dialog != null) {
                dialog.dismissAllowingStateLoss();
            }
        }

        /**
         * get the dialog showing state
         *
         * @return showing state
         */
        public boolean isShowing() {
            if (reference != null) {
                final DexDialog dialog = reference.get();
                // False before onCreateDialog, after the fragment is collected, or while the
                // Dialog exists but is hidden.
                return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing();
            }
            return false;
        }

        /**
         * get the dialog created state
         *
         * @return created state
         */
        public boolean isCreated() {
            if (reference != null) {
                final DexDialog dialog = reference.get();
                // Needs both a built Dialog and a lifecycle at CREATED or later, which also covers
                // started and resumed dialogs.
                return dialog != null && dialog.getDialog() != null && dialog.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED);
            }
            return false;
        }

        /**
         * dialog's gravity
         *
         * @return {@link Gravity}
         */
        protected int getGravity() {
            return Gravity.CENTER;
        }

        /**
         * dialog's window mode
         *
         * @return {@link android.view.WindowManager.LayoutParams}
         */
        protected int getSoftInputMode() {
            return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
        }

        /**
         * when orientation changed needs to replace view
         *
         * @return replace state
         */
        protected boolean isReplace() {
            // Read on each orientation change; true makes the fragment re-inflate getLayoutID and
            // call onViewCreated again.
            return false;
        }

        /**
         * is dialog cancelable
         *
         * @return cancelable
         */
        protected boolean isCancelable() {
            // Applied to back-key, outside-touch and cancel rules when the Dialog is built, and
            // used by the default onBackPressed.
            return true;
        }

        /**
         * onDismiss callback
         */
        protected void onDismiss() {

        }

        /**
         * dialog custom layout view layout id
         *
         * @return LayoutRes
         */
        @LayoutRes
        protected abstract int getLayoutID();

        /**
         * dialog already been created, you can find view from XML by this callback
         *
         * @param view view
         */
        protected abstract void onViewCreated(@NonNull View view);

        /**
         * set dialog's width and height
         *
         * @param width    width
         * @param height   height
         */
        protected void onMeasure(int width, int height) {
           // Called from the fragment's resetWindow with the computed width and WRAP_CONTENT. An
           // override can adjust the values and pass them on to setMeasure.
           setMeasure(width, height);
        }

        public final void setMeasure(int width, int height) {
            final DexDialog dialog = reference.get();
            if (dialog != null) {
                Window window = dialog.getWindow();
                if (window != null) {
                    WindowManager.LayoutParams params = window.getAttributes();
                    params.width = width;
                    params.height = height;
                    // Gravity comes from getGravity on every call, so it is written together with
                    // the size.
                    params.gravity = getGravity();
                    window.setAttributes(params);
                }
            }
        }

        /**
         * keep a weak reference for dialog, because of when {@link #onMeasure(int, int)} get height params
         * otherwise will has null point exception
         *
         * @param dialog dialog
         */
        private void onDexDialogAttached(DexDialog dialog) {
            // Private, yet reachable from the enclosing DexDialog. Each call replaces the previous
            // reference, so an adapter reused for a new dialog follows the newest one.
            reference = new WeakReference<>(dialog);
        }
    }
}
