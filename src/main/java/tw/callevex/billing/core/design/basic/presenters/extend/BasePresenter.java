/*
 * Forwards action-bar, tab, loading and network requests to whatever view is attached, and passes
 * skin and language switches to a BaseModel. Each forwarding method checks the attached view
 * against one interface and calls it only on a match. A request is therefore dropped without error
 * when no view is attached or when the view lacks that interface. The model reports loading
 * through an internal listener that routes back into showLoading and hideLoading, which subclasses
 * may override to reach further views.
 */
package tw.callevex.billing.core.design.basic.presenters.extend;

import android.os.Bundle;

import tw.callevex.billing.core.design.basic.model.extend.BaseModel;
import tw.callevex.billing.core.design.basic.model.extend.interfaces.IBaseStateListener;
import tw.callevex.billing.core.design.basic.presenters.AbstractPresenter;
import tw.callevex.billing.core.design.basic.presenters.extend.interfaces.IBasePresenter;
import tw.callevex.billing.core.design.basic.view.extend.interfaces.ICommunicateActivityView;
import tw.callevex.billing.core.design.basic.view.extend.interfaces.INetWorkView;
import tw.callevex.billing.core.design.basic.view.extend.interfaces.ITabManagerView;
import tw.callevex.billing.core.design.basic.view.extend.interfaces.LoadingView;
import tw.callevex.billing.core.enums.Language;
import tw.callevex.billing.core.enums.ThemeType;

public class BasePresenter extends AbstractPresenter implements IBasePresenter{

    /**
     * Routes model callbacks into this presenter: loading events go through showLoading and
     * hideLoading, so subclass overrides also apply to loading the model starts; the
     * network-unavailable callback is ignored here.
     */
    private IBaseStateListener listener = new IBaseStateListener() {
        @Override
        public void onShowLoading() {
            showLoading();
        }

        @Override
        public void onHideLoading() {
            hideLoading();
        }

        @Override
        public void onNetworkUnAvailable() {

        }
    };

    /**
     * Must stay declared after listener: field initializers run in declaration order, so moving
     * this line above it would hand the model a null listener.
     */
    private BaseModel baseModel = new BaseModel(listener);

    /**
     * Like every action-bar setter below, this acts only when the attached view implements
     * ICommunicateActivityView; with no view attached, instanceof is false and the call does
     * nothing.
     */
    @Override
    public final void setLoadingBackgroundColor(int color) {
        if(getView() instanceof ICommunicateActivityView){
            ((ICommunicateActivityView) getView()).setLoadingBackgroundColor(color);
        }
    }

    @Override
    public final void setActionBarTitleBackGroundVisibility(int visibility) {
        if(getView() instanceof ICommunicateActivityView){
            ((ICommunicateActivityView) getView()).setActionBarTitleBackGroundVisibility(visibility);
        }
    }

    @Override
    public final void setActionBarTitleBackGround(int back) {
        if(getView() instanceof ICommunicateActivityView){
            ((ICommunicateActivityView) getView()).setActionBarTitleBackGround(back);
        }
    }

    @Override
    public final void setActionBarVisibility(boolean visibility) {
        if(getView() instanceof ICommunicateActivityView){
            ((ICommunicateActivityView) getView()).setActionBarVisibility(visibility);
        }
    }

    @Override
    public final void setLeftBadgeVisibility(boolean visibility) {
        if(getView() instanceof ICommunicateActivityView){
            ((ICommunicateActivityView) getView()).setLeftBadgeVisibility(visibility);
        }
    }

    @Override
    public final void setRightBadgeVisibility(boolean visibility) {
        if(getView() instanceof ICommunicateActivityView){
            ((ICommunicateActivityView) getView()).setRightBadgeVisibility(visibility);
        }
    }

    @Override
    public final void setLeftButtonTextColor(int color) {
        if(getView() instanceof ICommunicateActivityView){
            ((ICommunicateActivityView) getView()).setLeftButtonTextColor(color);
        }
    }

    @Override
    public final void setRightButtonTextColor(int color) {
        if(getView() instanceof ICommunicateActivityView){
            ((ICommunicateActivityView) getView()).setRightButtonTextColor(color);
        }
    }

    @Override
    public final void setRightButtonVisibility(int visibility) {
        if(getView() instanceof ICommunicateActivityView){
            ((ICommunicateActivityView) getView()).setRightButtonVisibility(visibility);
        }
    }

    @Override
    public final void setRightButtonDrawable(int drawable) {
        if(getView() instanceof ICommunicateActivityView){
            ((ICommunicateActivityView) getView()).setRightButtonDrawable(drawable);
        }
    }

    @Override
    public final void setLeftButtonVisibility(int visibility) {
        if(getView() instanceof ICommunicateActivityView){
            ((ICommunicateActivityView) getView()).setLeftButtonVisibility(visibility);
        }
    }

    @Override
    public final void setRightButtonSelected(boolean isSelected) {
        if(getView() instanceof ICommunicateActivityView){
            ((ICommunicateActivityView) getView()).setRightButtonSelected(isSelected);
        }
    }

    @Override
    public final void setLeftButtonSelected(boolean isSelected) {
        if(getView() instanceof ICommunicateActivityView){
            ((ICommunicateActivityView) getView()).setLeftButtonSelected(isSelected);
        }
    }

    @Override
    public final void setRightButtonEnable(boolean isEnable) {
        if(getView() instanceof ICommunicateActivityView){
            ((ICommunicateActivityView) getView()).setRightButtonEnable(isEnable);
        }
    }

    @Override
    public final void setLeftButtonEnable(boolean isEnable) {
        if(getView() instanceof ICommunicateActivityView){
            ((ICommunicateActivityView) getView()).setLeftButtonEnable(isEnable);
        }
    }

    @Override
    public final void setLeftButtonDrawable(int drawable) {
        if(getView() instanceof ICommunicateActivityView){
            ((ICommunicateActivityView) getView()).setLeftButtonDrawable(drawable);
        }
    }

    @Override
    public final void setRightButtonText(int text) {
        if(getView() instanceof ICommunicateActivityView){
            ((ICommunicateActivityView) getView()).setRightButtonText(text);
        }
    }

    @Override
    public final void setLeftButtonText(int text) {
        if(getView() instanceof ICommunicateActivityView){
            ((ICommunicateActivityView) getView()).setLeftButtonText(text);
        }
    }

    @Override
    public final void setActionBarTitle(CharSequence title) {
        if(getView() instanceof ICommunicateActivityView){
            ((ICommunicateActivityView) getView()).setActionBarTitle(title);
        }
    }

    /**
     * Skin changes go straight to the model; the method is final, so subclasses cannot intercept
     * them, unlike switchLanguage.
     */
    @Override
    public final void switchSkin(ThemeType type) {
        baseModel.switchSkin(type);
    }

    /**
     * Not final, so a subclass may add to language switching beyond the model call.
     */
    @Override
    public void switchLanguage(Language language) {
        baseModel.switchLanguage(language);
    }

    /**
     * Tab requests reach the view only when it implements ITabManagerView; the index is passed on
     * without any range check.
     */
    @Override
    public final void switchFragment(int index) {
        if(getView() instanceof ITabManagerView){
            ((ITabManagerView)getView()).switchFragment(index);
        }
    }

    @Override
    public final void switchFragment(int index, Bundle args) {
        if(getView() instanceof ITabManagerView){
            ((ITabManagerView)getView()).switchFragment(index, args);
        }
    }

    /**
     * Forwards to a view method with a different name, finishAllFragmentAfterThis, passing the
     * same index.
     */
    @Override
    public final void finishAllAfterThis(int index) {
        if(getView() instanceof ITabManagerView){
            ((ITabManagerView)getView()).finishAllFragmentAfterThis(index);
        }
    }

    /**
     * Called by the model listener as well as directly; only views implementing
     * LoadingView.ILoadView see it, and FragmentManagerPresenter extends it to reach sheet and sub
     * views.
     */
    @Override
    public void showLoading() {
        if(getView() instanceof LoadingView.ILoadView){
            ((LoadingView.ILoadView)getView()).onShowLoading();
        }
    }

    @Override
    public void hideLoading() {
        if(getView() instanceof LoadingView.ILoadView){
            ((LoadingView.ILoadView)getView()).onHideLoading();
        }
    }

    /**
     * Load-more calls target LoadingView.ILoadMoreView, an interface separate from ILoadView, so a
     * view may support one kind of indicator without the other.
     */
    @Override
    public void showLoadMore() {
        if(getView() instanceof LoadingView.ILoadMoreView){
            ((LoadingView.ILoadMoreView)getView()).onShowLoadMore();
        }
    }

    @Override
    public void hideLoadMore() {
        if(getView() instanceof LoadingView.ILoadMoreView){
            ((LoadingView.ILoadMoreView)getView()).onHideLoadMore();
        }
    }

    /**
     * hasMore is passed through unchanged to the view's onLoadStatus.
     */
    @Override
    public void notifyLoadStatus(boolean hasMore) {
        if(getView() instanceof LoadingView.ILoadMoreView){
            ((LoadingView.ILoadMoreView)getView()).onLoadStatus(hasMore);
        }
    }

    /**
     * Reached only by direct calls; the model listener's network-unavailable callback does not
     * come here.
     */
    @Override
    public void notifyNetworkChanged(boolean isAvailable) {
        if(getView() instanceof INetWorkView){
            ((INetWorkView)getView()).onNetworkStatusChanged(isAvailable);
        }
    }

}
