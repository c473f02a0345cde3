/*
 * Base activity that applies orientation, translucency, theme and the user locale before the
 * framework creates the activity, and drops saved fragment and view hierarchy state. Resources are
 * wrapped through Tools on every request, and the locale is applied again after configuration
 * changes. Activity starts are throttled by a click timestamp and, like finish, use a fast fade-in
 * animation. Touches outside the focused field hide the soft keyboard. Subclasses supply
 * postDelayOnViewAttached and can switch off orientation, translucency and keyboard handling
 * through the boolean hooks.
 */
package tw.callevex.billing.core.design.basic.view.extend.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;

import tw.callevex.billing.R;
import tw.callevex.billing.core.database.DataBase;
import tw.callevex.billing.core.singletons.SdkHelper;
import tw.callevex.billing.libs.utils.ClickUtils;
import tw.callevex.billing.libs.utils.EditTextHelper;
import tw.renteria.login.core.utils.LanguageUtils;
import tw.callevex.billing.libs.utils.LogUtils;
import tw.renteria.login.core.utils.ScreenCompact;
import tw.callevex.billing.libs.utils.SoftKeyboardStateHelper;
import tw.callevex.billing.libs.utils.Tools;
import tw.callevex.billing.libs.utils.TranslucentUtils;

public abstract class FixOrCompatActivity  extends AppCompatActivity {
    private long lastClickTimestamp;

    protected final void postOnViewAttached(Runnable action){
        // Delegates with zero delay; subclasses decide when the view counts as attached.
        postDelayOnViewAttached(action, 0);
    }

    protected abstract void postDelayOnViewAttached(Runnable action, long delayMillis);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isEnableChangeOrientation()) {
            setRequestedOrientation(SdkHelper.getInstance().getRequestOrientation());
        }
        if(isWindowIsTranslucent()){
            TranslucentUtils.convertActivityToTranslucent(this);
        }

        // Runs before setTheme, the locale and super.onCreate, so subclasses act before the
        // window's content is created.
        onBeforeCreateView(savedInstanceState);
        // The theme has to be set before super.onCreate so that views inflated afterwards use the
        // stored setting's style.
        setTheme(DataBase.edit().getSetting().getThemeType().getStyle());
        LanguageUtils.attachBaseContext(this, Tools.getUserLocale());
        // Saved state is passed on with the fragment entry removed, so FragmentManager does not
        // recreate the old fragments.
        super.onCreate(clearFragmentSaveState(savedInstanceState));
    }

    protected void onBeforeCreateView(Bundle savedInstanceState) {
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Any exception from the framework is logged and swallowed, so an orientation request
        // never aborts onCreate.
        try {
            super.setRequestedOrientation(requestedOrientation);
        } catch (Exception e) {
            LogUtils.show(e.getMessage());
        }
    }

    private static Bundle clearFragmentSaveState(Bundle savedInstanceState){
        if(savedInstanceState != null){
            // FragmentManager state is stored under android:support:fragments inside the bundle
            // that the saved-state registry writes under this key.
            savedInstanceState.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key")
                    .remove("android:support:fragments");
        }
        return savedInstanceState;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageUtils.attachBaseContext(newBase,Tools.getUserLocale()));
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Every lookup, including getAssets below, goes through the wrapped Resources.
        return Tools.creteCompactResource(resources);
    }

    @Override
    public AssetManager getAssets() {
        return getResources().getAssets();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The unwrapped base Resources are updated first, then the user locale is applied again
        // after the framework has handled the change.
        Resources resources = super.getResources();
        if(resources != null){
            resources.getConfiguration().updateFrom(newConfig);
        }
        super.onConfigurationChanged(newConfig);
        LanguageUtils.attachBaseContext(this,Tools.getUserLocale());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Clearing the bundle before super means view hierarchy state is not restored either.
        savedInstanceState.clear();
        super.onRestoreInstanceState(savedInstanceState);
    }

    protected boolean isEnableChangeOrientation() {
        return true;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        // Activity's startActivity overloads also end up here. When the throttle rejects a call,
        // the start is dropped silently; the timestamp records only accepted starts, and
        // resetClickTimestamp sets it back to 0.
        if(ClickUtils.isEnableClick(lastClickTimestamp)){
            lastClickTimestamp = System.currentTimeMillis();
            ActivityOptionsCompat options1 = ActivityOptionsCompat
                    .makeCustomAnimation(this, R.anim.anim_fast_fade_in, 0);
            // The caller's options bundle is replaced by the fade-in animation.
            super.startActivityForResult(intent, requestCode, options1.toBundle());
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish so that the fade applies as this activity's exit
        // transition.
        this.overridePendingTransition(R.anim.anim_fast_fade_in,0);
    }

    public final void resetClickTimestamp(){
        lastClickTimestamp = 0;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Super runs first so that views still receive the event. The keyboard is hidden
        // afterwards only on ACTION_DOWN, outside the focused field, and while the keyboard is
        // shown.
        boolean result =  super.dispatchTouchEvent(ev);
        if(isCloseKeyBoardWhenTouchOutside()){
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                View currentFocus = getCurrentFocus();
                if (!EditTextHelper.isTouched(currentFocus, ev)
                        && SoftKeyboardStateHelper.isKeyboardShown(this)) {
                    SoftKeyboardStateHelper.hideKeyBoard(currentFocus);
                }
            }
        }
        return result;
    }
     protected boolean isCloseKeyBoardWhenTouchOutside(){
        return  true;
     }

     protected boolean isWindowIsTranslucent(){
        return true;
     }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ScreenCompact.clear(getResources());
    }
}
