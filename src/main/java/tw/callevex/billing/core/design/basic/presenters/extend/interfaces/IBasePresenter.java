/*
 * Declares the operations a presenter offers for driving its screen. These cover the action bar's
 * left and right buttons, badges, title and title background, plus fragment switching by index,
 * the loading and load-more indicators, language and theme changes, and network connectivity
 * updates.
 */
package tw.callevex.billing.core.design.basic.presenters.extend.interfaces;

import android.os.Bundle;

import tw.callevex.billing.core.enums.Language;
import tw.callevex.billing.core.enums.ThemeType;

public interface IBasePresenter {

    void setRightButtonTextColor(int textColor);

    void setRightButtonVisibility(int visibility);

    void setRightButtonDrawable(int drawable);

    void setRightButtonText(int text);

    void setRightButtonSelected(boolean isSelected);

    void setRightButtonEnable(boolean isEnable);

    void setLeftButtonTextColor(int textColor);

    void setLeftButtonText(int text);

    void setLeftButtonVisibility(int visibility);

    void setLeftButtonDrawable(int drawable);

    void setLeftButtonSelected(boolean isSelected);

    void setLeftButtonEnable(boolean isEnable);

    void setLeftBadgeVisibility(boolean visibility);

    void setRightBadgeVisibility(boolean visibility);

    void setActionBarVisibility(boolean visibility);

    void setActionBarTitle(CharSequence title);

    void setActionBarTitleBackGroundVisibility(int visibility);

    void setActionBarTitleBackGround(int drawable);

    void switchFragment(int fragmentIndex, Bundle data);

    /**
     * Form of switchFragment that carries no Bundle of data for the target fragment.
     */
    void switchFragment(int fragmentIndex);

    void showLoading();

    void hideLoading();

    void setLoadingBackgroundColor(int titleColorSelector);

    void finishAllAfterThis(int level);

    // init loading behavior
    void notifyLoadStatus(boolean isLoading);

    void showLoadMore();

    void hideLoadMore();

    /**
     * Takes the Language to switch the screen to; the companion switchSkin takes a ThemeType.
     */
    void switchLanguage(Language language);

    void switchSkin(ThemeType themeType);

    /**
     * Receives the new connectivity state, true when connected.
     */
    void notifyNetworkChanged(boolean isConnected);
}
