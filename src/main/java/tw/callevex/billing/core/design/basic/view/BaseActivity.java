/*
 * Base Activity that builds a fixed shell layout, activity_base, and fills it with a subclass's
 * bottom tab bar, action bar and content layout. It also creates the presenter by reflection from
 * the generic type argument. The final onCreate runs these steps in a fixed order, and subclasses
 * shape the result only through overridable hooks such as getLayoutID, onViewCreated and
 * isActionBarVisible. Action-bar setters look up views by id and do nothing when a view is absent.
 * Title presses, button presses, orientation, system UI and network changes are forwarded to the
 * current fragment only when it implements the matching interface.
 */
package tw.callevex.billing.core.design.basic.view;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.appbar.AppBarLayout;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import tw.callevex.billing.R;
import tw.callevex.billing.core.design.basic.ICommonInterface;
import tw.callevex.billing.core.design.basic.presenters.extend.BasePresenter;
import tw.callevex.billing.core.design.basic.view.extend.activities.FixOrCompatActivity;
import tw.callevex.billing.core.design.basic.view.extend.interfaces.ICommunicateActivityView;
import tw.callevex.billing.core.design.basic.view.extend.interfaces.INetWorkView;
import tw.callevex.billing.core.https.RetrofitServiceHub;
import tw.callevex.billing.core.singletons.SdkHelper;
import tw.callevex.billing.libs.utils.FullScreenHelper;
import tw.callevex.billing.libs.utils.LogUtils;
import tw.callevex.billing.libs.utils.SupportFragmentHelper;
import tw.renteria.login.core.design.IViewObserve;

/**
 * Description: 此Activity作為基類提供給供表層的其他Activity繼承
 *
 * @param <PresenterType> 灑輯中心類型，继承自BasePresenter
 **/

public abstract class BaseActivity<PresenterType extends BasePresenter> extends FixOrCompatActivity implements ICommunicateActivityView, ICommonInterface {
    /**
     * Tag used when logging a failed presenter creation.
     */
    private final String TAG = BaseActivity.class.getSimpleName();
    /**
     * Set once in onCreate and detached in onDestroy; stays null if reflective creation failed, so
     * getPresenter() can return null.
     */
    private PresenterType presenter;//灑輯中心
    /**
     * Only stored and read through setAction/getAction in this class.
     */
    private int action;//動作行為
    /**
     * True when onCreate received a non-null Bundle, meaning the activity was recreated from saved
     * state.
     */
    private boolean isSysRestart;
    /**
     * Orientation at the last check; checkOrientation compares against it so content is rebuilt
     * and fragments notified only on a real change.
     */
    private int lastOrientation;
    /**
     * Starts as the Bundle given to onCreate and is replaced by whatever onSaveState receives;
     * handed to onViewCreated and onRestoreState when content is rebuilt.
     */
    private Bundle savedInstanceState;

    /**
     * Describe: 是否要系統被回收後重啟
     *
     * @return true or false
     */
    protected boolean isSystemRestart() {
        return isSysRestart;
    }

    /**
     * Describe: 是否為直版
     *
     * @return true or false
     */
    protected final boolean isPortrait() {
        // Reads the application context's configuration, not this activity's resources.
        Configuration configuration = getApplicationContext().getResources().getConfiguration();
        return configuration.orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Describe: 取得presenter
     *
     * @return presenter
     */
    public final PresenterType getPresenter() {
        return this.presenter;
    }

    /**
     * Describe: 獲取頂端view
     *
     * @return view
     */
    @NonNull
    protected final View getActionBarView() {
        return findViewById(R.id.base_action_bar_container);
    }

    protected final void setAction(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }

    protected final void setSoftInput(int type) {
        Window mWindow = getWindow();
        // The window is null-checked before the soft input mode is applied.
        if (mWindow != null) {
            getWindow().setSoftInputMode(type);
        }
    }

    protected final Bundle getSavedInstanceState() {
        return this.savedInstanceState;
    }

    /**
     * Describe: 初始底部tab bar
     */
    private void initBottomTabBar() {
        // The value -1 means no bottom tab; any other layout id is inflated and attached inside
        // base_bottom_tab.
        if (this.getBottomTabViewID() != -1)
            getLayoutInflater().inflate(this.getBottomTabViewID(), findViewById(R.id.base_bottom_tab), true);
    }

    /**
     * Describe: 初始action bar
     */
    private void initActionBar() {
        // The chosen layout is attached inside base_action_bar_container. Title text and gravity
        // are applied only for the default layout_base_title_bar, so a custom action bar layout
        // must set its own title.
        getLayoutInflater().inflate(this.getActionBarLayoutID(), findViewById(R.id.base_action_bar_container), true);
        if (getActionBarLayoutID() == R.layout.layout_base_title_bar) {
            TextView title = findViewById(R.id.tv_base_title);
            title.setGravity(this.getTitleLayoutGravity());
            title.setText(getTitleName());
        }
    }

    /**
     * Describe: 根据泛型创建presenter对象
     *
     * @param observe view层发起订阅&观察者模式中的观察者
     * @return presenter
     */
    @SuppressWarnings("unchecked")
    private PresenterType createControlCenter(@NonNull IViewObserve observe) {
        PresenterType control = null;
        try {
            // Reads the first type argument of the runtime class's direct superclass, so this
            // works only when the concrete activity directly extends BaseActivity with a presenter
            // type. Otherwise the cast or lookup throws, the error is logged, and null is
            // returned.
            Type superClass = getClass().getGenericSuperclass();
            Class<PresenterType> clazz = (Class<PresenterType>) ((ParameterizedType) superClass).getActualTypeArguments()[0];
            // The presenter class must have an accessible no-argument constructor.
            control = clazz.getDeclaredConstructor().newInstance();
            control.attachView(observe);
        } catch (Exception e) {
            LogUtils.show(TAG, "createControlCenter error");
        }
        return control;
    }

    /**
     * Describe: 把自定義layout回歸到上層容器內
     *
     * @param doReplace false,只讀取一層layout，不進行更換。true, 進行替換
     */
    private void addDefineContentToParent(boolean doReplace) {
        View targetView;
        ViewGroup displayContainer = findViewById(R.id.base_container);
        // Child 0 of base_container is taken as the current content, if any exists.
        if (displayContainer.getChildCount() > 0) {
            targetView = displayContainer.getChildAt(0);
        } else {
            targetView = null;
        }//preset child
        // Inflates only when there is no content yet or a replacement is requested. In onCreate
        // the container is empty, so content is always built once. On rotation with isReplace()
        // false, existing content is kept.
        if (null == targetView || doReplace) {
            boolean override = !(null == targetView);
            // Before replacing, onSaveState gets a fresh Bundle; the default stores it in
            // savedInstanceState, which onViewCreated and onRestoreState then receive.
            if (override)
                onSaveState(new Bundle());
            displayContainer.removeView(targetView);
            // Inflated without attaching so layout params come from the container, then inserted
            // at index 0 where the next call looks for it.
            displayContainer.addView(getLayoutInflater().inflate(this.getLayoutID(), displayContainer, false), 0);
            onViewCreated(savedInstanceState);
            if (override)
                onRestoreState(savedInstanceState);
        }
    }

    /**
     * Describe: 重新調整上層容器的行為
     *
     * @param behavior 行為對象
     */
    private void addBehavior(CoordinatorLayout.Behavior behavior) {
        // Assumes base_container sits in a CoordinatorLayout and the action bar container in an
        // AppBarLayout; the casts fail otherwise. A null behavior removes the content offset used
        // under a visible app bar.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) findViewById(R.id.base_container).getLayoutParams();
        layoutParams.setBehavior(behavior);

        AppBarLayout.LayoutParams layoutParams2 = (AppBarLayout.LayoutParams) findViewById(R.id.base_action_bar_container).getLayoutParams();
        // Scroll flags are reapplied on every visibility change; the default 0 keeps the bar
        // fixed.
        layoutParams2.setScrollFlags(getActionBarBehaviorScrollFlag());
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isSysRestart = savedInstanceState != null;
        this.savedInstanceState = savedInstanceState;
        lastOrientation = getResources().getConfiguration().orientation;
        // The presenter is created before any layout work, so it already exists when onViewCreated
        // runs.
        presenter = createControlCenter(this);

        // The decor view reports system UI changes to onSystemUiVisibilityChange, which forwards
        // them to the current fragment.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(this);
        // The shell layout must be set before the init steps below, since they all find containers
        // inside it.
        setContentView(R.layout.activity_base);
        FullScreenHelper.enableSystemUi(this, SdkHelper.getInstance().isEnableSysUi());
        initBottomTabBar();
        initActionBar();
        // Passing true ensures the subclass content is inflated and onViewCreated is called
        // exactly once here.
        addDefineContentToParent(true);
        setBackGroundColor(getRootBackGroundColor());
        // Runs last because it edits layout params of base_container and the app bar; by default
        // the bar is hidden.
        setActionBarVisibility(isActionBarVisible());
    }

    @Override
    protected final void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Final, so subclasses save state through the onSaveState hook instead.
        onSaveState(outState);
    }

    @Override
    protected final void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Final; subclasses restore through the onRestoreState hook.
        onRestoreState(savedInstanceState);
    }

    /**
     * Describe: 使用View.postDelayed(Runnable, long)，交给在自己的线程执行有延迟的Runnable任务
     *
     * @param runnable The Runnable that will be executed.
     *                 該可運行的錯誤將被執行。
     * @param delayMillis The delay (in milliseconds) until the Runnable
     *                     will be executed.
     *                     延遲(單位為毫秒)到該可運行的錯誤執行。
     */
    @Override
    protected final void postDelayOnViewAttached(Runnable runnable, long delayMillis) {
        ViewGroup container = findViewById(R.id.base_container);
        // Posting through base_container runs the task on the UI thread; if the container is
        // missing, the runnable is silently dropped.
        if (container != null) container.postDelayed(runnable, delayMillis);
    }

    @Override
    public void onOrientationChanged(boolean isPortrait) {
        FragmentActivity activity = this;
        // Only the fragment returned by SupportFragmentHelper is notified, and only if it
        // implements ICommonInterface; subclasses overriding this should call super to keep
        // forwarding.
        Fragment currentFragment = SupportFragmentHelper.getCurrentFragment(activity);
        if (currentFragment != null) {
            if (currentFragment instanceof ICommonInterface) {
                ((ICommonInterface) currentFragment).onOrientationChanged(isPortrait);
            }
        }
    }

    @Override
    public void onTitlePressed(View view) {
        FragmentActivity activity = this;
        // Title presses go to the current fragment only; the activity itself does nothing with
        // them.
        Fragment currentFragment = SupportFragmentHelper.getCurrentFragment(activity);
        if (currentFragment != null) {
            if (currentFragment instanceof ICommonInterface) {
                ((ICommonInterface) currentFragment).onTitlePressed(view);
            }
        }
    }

    @Override
    public void onTopLeftButtonPressed(View view) {
        FragmentActivity activity = this;
        // Left button presses are forwarded the same way as title presses.
        Fragment currentFragment = SupportFragmentHelper.getCurrentFragment(activity);
        if (currentFragment != null) {
            if (currentFragment instanceof ICommonInterface) {
                ((ICommonInterface) currentFragment).onTopLeftButtonPressed(view);
            }
        }
    }

    @Override
    public void onTopRightButtonPressed(View view) {
        FragmentActivity activity = this;
        // Right button presses are forwarded the same way as title presses.
        Fragment currentFragment = SupportFragmentHelper.getCurrentFragment(activity);
        if (currentFragment != null) {
            if (currentFragment instanceof ICommonInterface) {
                ((ICommonInterface) currentFragment).onTopRightButtonPressed(view);
            }
        }
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        FragmentActivity activity = this;
        // Reached through the decor view listener registered in onCreate.
        Fragment currentFragment = SupportFragmentHelper.getCurrentFragment(activity);
        if (currentFragment != null) {
            if (currentFragment instanceof ICommonInterface) {
                ((ICommonInterface) currentFragment).onSystemUiVisibilityChange(visibility);
            }
        }
    }

    private void checkOrientation(Configuration newConfig) {
        // Example: lastOrientation is PORTRAIT and the new value is LANDSCAPE, so content is
        // rebuilt if isReplace() is true, onOrientationChanged(false) runs, and LANDSCAPE is
        // recorded. Values other than portrait or landscape are recorded without notifying.
        if (lastOrientation == newConfig.orientation) return;
        addDefineContentToParent(isReplace());
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            onOrientationChanged(false);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            onOrientationChanged(true);
        }
        lastOrientation = newConfig.orientation;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Android calls this only when the activity handles configuration changes itself;
        // otherwise the activity is recreated.
        checkOrientation(newConfig);
    }

    /**
     * Empty by default; subclasses that manage fragments override it.
     */
    @Override
    public void switchFragment(int index, Bundle data) {

    }

    @Override
    public void finishAllFragmentAfterThis(int index) {

    }

    @Override
    public final void switchFragment(int index) {
        // Always passes a null Bundle to the two-argument form.
        switchFragment(index, null);
    }

    @Override
    public final void setLoadingBackgroundColor(int titleColorSelector) {
        // The argument is applied directly as a packed color int, not a resource id.
        findViewById(R.id.base_loading).setBackgroundColor(titleColorSelector);
    }


    @Override
    public final void setBackGroundColor(int titleColorSelector) {
        // Called from onCreate with getRootBackGroundColor(), white by default.
        findViewById(R.id.root).setBackgroundColor(titleColorSelector);
    }

    @Override
    public void setActionBarExpand(boolean isExpand, boolean withAnimate) {
        // The null check lets action bar layouts without appBarLayout pass through silently.
        AppBarLayout appBarLayout = findViewById(R.id.appBarLayout);
        if (appBarLayout != null) {
            appBarLayout.setExpanded(isExpand, withAnimate);
        }
    }

    @Override
    public final void setActionBarBackGroundColor(int selectors) {
        ViewGroup viewGroup = findViewById(R.id.rl_title);
        if (viewGroup != null) {
            // Does nothing when the inflated action bar has no rl_title view.
            viewGroup.setBackgroundColor(selectors);
        }
    }

    @Override
    public final void setTitleLeftDrawable(int drawable) {
        TextView tv = findViewById(R.id.tv_base_title);
        if (tv != null)
            tv.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(this, drawable), null, null, null);
    }

    @Override
    public final void setTitleRightDrawable(int drawable) {
        TextView tv = findViewById(R.id.tv_base_title);
        if (tv != null)
            tv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, drawable), null);
    }

    @Override
    public final void setTitleSelected(boolean selected) {
        TextView tv = findViewById(R.id.tv_base_title);
        // Toggles selected state so state-list colors or drawables on the title can react.
        if (tv != null)
            tv.setSelected(selected);
    }

    @Override
    public final void setActionBarTitleBackGroundVisibility(int visibility) {
        ImageView iv = findViewById(R.id.iv_title_logo);
        if (iv != null) {
            iv.setVisibility(visibility);
        }
    }

    @Override
    public final void setActionBarTitleBackGround(int drawable) {
        ImageView iv = findViewById(R.id.iv_title_logo);
        if (iv != null) {
            // Forces the logo visible before setting its image, so a visibility set earlier to
            // GONE is overridden.
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(drawable);
        }
    }

    @Override
    public final void setActionBarVisibility(boolean isVisible) {
        AppBarLayout appBarLayout = findViewById(R.id.appBarLayout);
        if (appBarLayout != null) {
            // A hidden bar is collapsed without animation and loses the scrolling behavior, so
            // content is not left offset below an invisible bar.
            appBarLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            appBarLayout.setExpanded(isVisible, false);
            addBehavior(isVisible ? new AppBarLayout.ScrollingViewBehavior() : null);
        }
    }


    @Override
    public final void setActionBarTitle(CharSequence extraTitle) {
        // Setting a title always makes the action bar visible.
        setActionBarVisibility(true);
        setTitle(extraTitle);
    }

    /**
     * Describe: left_layout_visibility
     *
     * @param isVisible 可見性
     */
    @Override
    public final void setLeftBadgeVisibility(boolean isVisible) {
        ImageView iv_left_badge = findViewById(R.id.iv_left_badge);
        // Uses GONE, so a hidden badge takes no layout space.
        if (iv_left_badge != null) iv_left_badge.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Describe: left_text_color
     *
     * @param titleColorSelector 色彩選擇器
     */
    @Override
    public final void setLeftButtonTextColor(int titleColorSelector) {
        TextView textView = findViewById(R.id.tv_base_left);
        if (textView != null)
            textView.setTextColor(ContextCompat.getColorStateList(this, titleColorSelector));
    }

    @Override
    public final void setLeftButtonText(int content) {
        ViewGroup group = findViewById(R.id.group_left);
        if (group != null) {
            // Shows every TextView child with the text and makes all other children INVISIBLE,
            // badge included. Calling this after setLeftBadgeVisibility(true) therefore hides the
            // badge again.
            group.setVisibility(View.VISIBLE);
            for (int index = 0; index < group.getChildCount(); index++) {
                View v = group.getChildAt(index);
                if (v instanceof TextView) {
                    ((TextView) v).setText(content);
                    v.setVisibility(View.VISIBLE);
                } else {
                    v.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public final void setLeftButtonSelected(boolean isSelected) {
        ViewGroup group = findViewById(R.id.group_left);
        if (group != null) {
            // Applied to the group and each direct child so state-dependent styling follows.
            group.setSelected(isSelected);
            for (int index = 0; index < group.getChildCount(); index++) {
                View v = group.getChildAt(index);
                v.setSelected(isSelected);
            }
        }
    }

    @Override
    public final void setLeftButtonVisibility(int visibility) {
        View view = findViewById(R.id.group_left);
        if (view != null) view.setVisibility(visibility);
    }

    @Override
    public final void setLeftButtonDrawable(int drawable) {
        ViewGroup group = findViewById(R.id.group_left);
        if (group != null) {
            group.setVisibility(View.VISIBLE);
            for (int index = 0; index < group.getChildCount(); index++) {
                View v = group.getChildAt(index);
                // Shows each ImageView except the badge with the drawable; text views and the
                // badge become INVISIBLE, so text and icon are mutually exclusive.
                if (v instanceof ImageView && v.getId() != R.id.iv_left_badge) {
                    ((ImageView) v).setImageResource(drawable);
                    v.setVisibility(View.VISIBLE);
                } else {
                    v.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public final void setLeftButtonEnable(boolean isEnable) {
        ViewGroup group = findViewById(R.id.group_left);
        if (group != null) {
            // ViewGroup.setEnabled does not propagate to children, so each direct child is enabled
            // or disabled as well.
            group.setEnabled(isEnable);
            for (int index = 0; index < group.getChildCount(); index++) {
                View v = group.getChildAt(index);
                v.setEnabled(isEnable);
            }
        }
    }

    @Override
    public final void setRightBadgeVisibility(boolean isVisible) {
        ImageView iv_right_badge = findViewById(R.id.iv_right_badge);
        if (iv_right_badge != null)
            iv_right_badge.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void setRightButtonTextColor(int titleColorSelector) {
        TextView textView = findViewById(R.id.tv_base_right);
        if (textView != null)
            textView.setTextColor(ContextCompat.getColorStateList(this, titleColorSelector));
    }

    @Override
    public final void setRightButtonVisibility(int visibility) {
        View view = findViewById(R.id.group_right);
        // Visibility is applied to the whole right group, including its text, icon and badge.
        if (view != null) view.setVisibility(visibility);
    }

    @Override
    public final void setRightButtonDrawable(int drawable) {
        ViewGroup group = findViewById(R.id.group_right);
        if (group != null) {
            group.setVisibility(View.VISIBLE);
            for (int index = 0; index < group.getChildCount(); index++) {
                View v = group.getChildAt(index);
                // Mirrors the left-side rule: the right badge is excluded and then hidden along
                // with any text.
                if (v instanceof ImageView && v.getId() != R.id.iv_right_badge) {
                    ((ImageView) v).setImageResource(drawable);
                    v.setVisibility(View.VISIBLE);
                } else {
                    v.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public final void setRightButtonText(int content) {
        ViewGroup group = findViewById(R.id.group_right);
        if (group != null) {
            // Mirrors the left-side rule: non-text children, including the badge, become
            // INVISIBLE.
            group.setVisibility(View.VISIBLE);
            for (int index = 0; index < group.getChildCount(); index++) {
                View v = group.getChildAt(index);
                if (v instanceof TextView) {
                    ((TextView) v).setText(content);
                    v.setVisibility(View.VISIBLE);
                } else {
                    v.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public final void setRightButtonSelected(boolean isSelected) {
        ViewGroup group = findViewById(R.id.group_right);
        if (group != null) {
            group.setSelected(isSelected);
            for (int index = 0; index < group.getChildCount(); index++) {
                View v = group.getChildAt(index);
                v.setSelected(isSelected);
            }
        }
    }

    @Override
    public final void setRightButtonEnable(boolean isEnable) {
        ViewGroup group = findViewById(R.id.group_right);
        if (group != null) {
            // Children are enabled individually for the same reason as on the left side.
            group.setEnabled(isEnable);
            for (int index = 0; index < group.getChildCount(); index++) {
                View v = group.getChildAt(index);
                v.setEnabled(isEnable);
            }
        }
    }

    @Override
    public final void setTitle(int titleContent) {
        // Resolves the string resource and delegates to the CharSequence form.
        setTitle(getResources().getText(titleContent));
    }

    @Override
    public final void setTitle(CharSequence extraTitle) {
        // Overrides Activity.setTitle without calling super, so only the action bar's
        // tv_base_title text changes.
        TextView tv = findViewById(R.id.tv_base_title);
        if (tv != null)
            tv.setText(extraTitle);
    }

    /**
     * Describe: 此接口用於架構端呼叫顯示loading畫面，由開發者自行實做loading狀態的控制
     */
    @Override
    public void onShowLoading() {
        View view = findViewById(R.id.base_loading);
        // Toggles the base_loading overlay declared in the shell layout; subclasses may override
        // this.
        if (view != null) view.setVisibility(View.VISIBLE);
    }

    /**
     * Describe: 此接口用於架構端呼叫隱藏loading畫面，由開發者自行實做loading狀態的控制
     */
    @Override
    public void onHideLoading() {
        View view = findViewById(R.id.base_loading);
        // GONE removes the overlay from layout as well as from view.
        if (view != null) view.setVisibility(View.GONE);
    }

    @Override
    public void onNetworkStatusChanged(boolean isConnected) {
        FragmentActivity activity = this;
        Fragment currentFragment = SupportFragmentHelper.getCurrentFragment(activity);
        if (currentFragment != null) {
            // Forwarded only when the current fragment implements INetWorkView.
            if (currentFragment instanceof INetWorkView) {
                ((INetWorkView) currentFragment).onNetworkStatusChanged(isConnected);
            }
        }
    }

    /**
     * Describe: 重寫後退鍵動作。若當前Fragment為BaseFragment，由其onBackPressed決定是否結束此activity。
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = SupportFragmentHelper.getCurrentFragment(this);
        boolean isFinish = true;
        // With no fragment or a non-BaseFragment fragment, isFinish stays true and default back
        // handling runs.
        if (fragment instanceof BaseFragment) {
            isFinish = ((BaseFragment) fragment).onBackPressed();
        }
        if (isFinish)
            super.onBackPressed();
    }//變成每個Activity遇到後退鍵，都要先詢問Fragment自己行不行

    @Override
    protected void onResume() {
        super.onResume();
        // Catches an orientation change that happened while paused; on first resume the
        // orientation matches, so nothing happens.
        checkOrientation(getResources().getConfiguration());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // By default this clears only when the activity is finishing, so pausing to open another
        // screen keeps the RetrofitServiceHub subscriptions.
        if (isClearAllSubscriberWhenSwitchPage()) {
            RetrofitServiceHub.clearAllDisposable();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null check is needed because reflective creation can fail; detaching drops the
        // presenter's link to this view.
        if (presenter != null) presenter.deAttachView();
    }

    /**
     * Describe: onSaveState
     *
     * @param outState 暫存資料
     */
    @Override
    public void onSaveState(Bundle outState) {
        // Subclasses that override should call super, or the Bundle they fill will not reach
        // onViewCreated and onRestoreState during a content rebuild.
        this.savedInstanceState = outState;
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {

    }

    /**
     * Describe: 是否置換layout
     *
     * @return 是否置換
     */
    protected boolean isReplace() {
        // False by default, so on rotation the content is kept and fragments are only notified.
        return false;
    }

    /**
     * Describe: 切換頁面(onPause)時是否清除所有訂閱
     *
     * @return 是否清除
     */
    protected boolean isClearAllSubscriberWhenSwitchPage() {
        return this.isFinishing();
    }

    /**
     * Describe: 進場後創建layout創建完成後可進行igu變動 <br/>
     * Warning: 一般請勿用getActionBarView去得back button與search button
     *
     * @param savedInstanceState 資料
     */
    protected abstract void onViewCreated(Bundle savedInstanceState);

    /**
     * Describe: 設置底部選項卡ViewID
     *
     * @return ViewID
     */
    protected int getBottomTabViewID() {
        // The value -1 means no bottom tab bar is inflated.
        return -1;
    }

    /**
     * Describe: 設置頂端bar的layout id
     *
     * @return id
     */
    protected int getActionBarLayoutID() {
        // Only this default layout gets automatic title text and gravity in initActionBar.
        return R.layout.layout_base_title_bar;
    }

    /**
     * Describe: 獲取前端layout id
     *
     * @return id
     */
    protected abstract int getLayoutID();

    /**
     * Describe: 回傳頂端bar標題的排列方式<br/>
     * (TextAlignment.ALIGNMENT_SPAN、TextAlignment.ALIGNMENT_CENTER)
     *
     * @return gravity
     */
    protected int getTitleLayoutGravity() {
        // Passed to TextView.setGravity for the title, so it should be a Gravity constant.
        return Gravity.CENTER;
    }

    /**
     * Describe: 獲取內容背景色
     *
     * @return 背景色
     */
    protected int getRootBackGroundColor() {
        // Returned as a color int and applied to the root view in onCreate.
        return Color.WHITE;
    }

    /**
     * Describe: 頂端bar是否可見
     *
     * @return 是否可見
     */
    protected boolean isActionBarVisible() {
        // With false, onCreate hides the action bar until a subclass overrides this or
        // setActionBarTitle is called.
        return false;
    }

    /**
     * Describe: 設置頂端bar要顯示的標題
     *
     * @return 標題名稱
     */
    protected CharSequence getTitleName() {
        // Applied only when the default title bar layout is used.
        return "";
    }


    /**
     * Describe: 此方法的返回值來判定AppBarLayout的滑動規則。<br/>
     * case1 : 當向上滑動時，AppBarLayout的高度會變成零收起。<br/>
     * case2 : 當向下滑動時，首先，代表滑動的View(Ex: 本frameLayout)先會把所有滑動行為結束後，<br/>
     * 等與它滑動連動的View(Ex: AppBarLayout)，才會展開。<br/>
     * <br/>
     * see AppBarLayout.LayoutParams.setScrollFlags <br/>
     * see AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL:               1 <br/>
     * see AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED: 2 <br/>
     * see AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS:         4 <br/>
     * see AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS_COLLAPSED:   8 <br/>
     * see AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP:                 16 <br/>
     *
     * @return 行為代號
     */
    protected int getActionBarBehaviorScrollFlag() {
        // Flags can be combined; for example, 1 | 4 = 5 makes the bar scroll away and reappear as
        // soon as scrolling reverses.
        return 0;
    }

}
