/*
 * Contract a host activity implements so child fragments can drive its action bar, title, side
 * buttons, badges and background. Through its parent interfaces it also takes fragment switching,
 * network callbacks and show/hide loading. A fragment holding this reference can therefore change
 * the shared chrome that every sibling fragment sees.
 */
package tw.callevex.billing.core.design.basic.view.extend.interfaces;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

/**
 * 與Activity做通訊，主要讓子Fragment與父Activity做溝通
 */
public interface ICommunicateActivityView extends ITabManagerView, INetWorkView, LoadingView.ILoadView {
    void setTitleLeftDrawable(@DrawableRes int drawable);

    void setActionBarExpand(boolean show, boolean resizeFragment);

    void setActionBarTitle(CharSequence title);

    void setActionBarTitleBackGroundVisibility(int visibility);

    void setActionBarBackGroundColor(@ColorInt int color);

    void setLeftBadgeVisibility(boolean isShow);

    void setRightBadgeVisibility(boolean isShow);

    void setLeftButtonEnable(boolean enable);

    void setRightButtonEnable(boolean enable);

    void setLeftButtonVisibility(int visibility);

    void setRightButtonVisibility(int visibility);

    void setLeftButtonSelected(boolean selected);

    void setRightButtonSelected(boolean selected);

    void setTitleSelected(boolean selected);

    void setLeftButtonDrawable(@DrawableRes int drawable);

    void setRightButtonDrawable(@DrawableRes int drawable);

    void setTitleRightDrawable(@DrawableRes int drawable);

    /**
     * This takes a string resource id, so literal text cannot be passed here.
     */
    void setLeftButtonText(@StringRes int text);

    void setRightButtonText(@StringRes int text);

    void setLeftButtonTextColor(@ColorInt int color);

    void setRightButtonTextColor(@ColorInt int color);

    void setBackGroundColor(@ColorInt int color);

    void setActionBarVisibility(boolean isShow);

    void setActionBarTitleBackGround(@ColorInt int color);

    void setLoadingBackgroundColor(@ColorInt int color);
}
