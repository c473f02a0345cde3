/*
 * Adds two more weakly held targets to the base presenter, a sheet view and a sub view, chosen by
 * type when a view is attached. Loading and load-more notifications go first to the main view
 * through the superclass. They then go to the sheet view if it accepts them, otherwise to the sub
 * view, so at most one of the two extra targets is told. A sub view implementing
 * IControlViewObserve is replaced on read by the observer it returns.
 */
package tw.callevex.billing.core.design.basic.presenters.extend;

import java.lang.ref.WeakReference;

import tw.callevex.billing.core.design.basic.presenters.extend.interfaces.IFragmentMangerPresenter;
import tw.callevex.billing.core.design.basic.view.IControlViewObserve;
import tw.renteria.login.core.design.IViewObserve;
import tw.callevex.billing.core.design.basic.view.extend.interfaces.ISheetView;
import tw.callevex.billing.core.design.basic.view.extend.interfaces.LoadingView;

public class FragmentManagerPresenter extends BasePresenter implements IFragmentMangerPresenter {
    /**
     * Kept apart so that attaching a sheet never displaces the sub view, and the reverse.
     */
    private WeakReference<IViewObserve> subView = new WeakReference<>(null);
    private WeakReference<ISheetView> sheetView = new WeakReference<>(null);

    /**
     * Returns true when nothing is attached or the attached view differs; the comparison uses the
     * unwrapped view from getSubView, so passing the IControlViewObserve wrapper itself gives
     * true.
     */
    public final boolean isSubViewChanged(IViewObserve subView){
        IViewObserve current = getSubView();
        if(current!=null){
            return !current.equals(subView);
        }
        return  true;
    }

    protected final ISheetView getSheetView(){
        if(sheetView!=null){
            return sheetView.get();
        }
        return  null;
    }

    protected final IViewObserve getSubView(){
        if(subView == null){
            return null;
        }
        IViewObserve viewObserve = subView.get();
        if(viewObserve instanceof IControlViewObserve){
            viewObserve = ((IControlViewObserve) viewObserve).getControlViewObserver();
        }
        return viewObserve;
    }

    /**
     * An ISheetView goes to sheetView, and anything else, null included, replaces subView; each
     * attach overwrites the previous view of its kind.
     */
    public final void attachSubView(IViewObserve subView){
        if(subView instanceof ISheetView){
            this.sheetView = new WeakReference<>((ISheetView)subView);
        }else{
            this.subView = new WeakReference<>(subView);
        }
    }

    /**
     * A sheet is cleared whichever sheet is attached; a sub view is cleared only when it equals
     * the current unwrapped sub view.
     */
    public final void deAttachSubView(IViewObserve subView){
        if(subView instanceof ISheetView){
            this.sheetView.clear();
        }else{
            IViewObserve current = getSubView();
            if(current!=null && current.equals(subView)){
                this.subView.clear();
            }
        }
    }

    /**
     * Adds nothing: network changes reach only the main view, not the sheet or sub view.
     */
    @Override
    public void notifyNetworkChanged(boolean isAvailable) {
        super.notifyNetworkChanged(isAvailable);
    }

    @Override
    public void notifyLoadStatus(boolean hasMore) {
        super.notifyLoadStatus(hasMore);
        // The else-if gives the sheet view priority; the sub view is told only when no attached
        // sheet implements ILoadMoreView.
        if(getSheetView() instanceof LoadingView.ILoadMoreView){
            ((LoadingView.ILoadMoreView)getSheetView()).onLoadStatus(hasMore);
        }else if (getSubView() instanceof LoadingView.ILoadMoreView){
            ((LoadingView.ILoadMoreView)getSubView()).onLoadStatus(hasMore);
        }
    }

    @Override
    public void showLoading() {
        super.showLoading();
        if(getSheetView() instanceof LoadingView.ILoadView){
            ((LoadingView.ILoadView)getSheetView()).onShowLoading();
        }else if (getSubView() instanceof LoadingView.ILoadView){
            ((LoadingView.ILoadView)getSubView()).onShowLoading();
        }
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        if(getSheetView() instanceof LoadingView.ILoadView){
            ((LoadingView.ILoadView)getSheetView()).onHideLoading();
        }else if (getSubView() instanceof LoadingView.ILoadView){
            ((LoadingView.ILoadView)getSubView()).onHideLoading();
        }
    }

    @Override
    public void showLoadMore() {
        super.showLoadMore();
        if(getSheetView() instanceof LoadingView.ILoadMoreView){
            ((LoadingView.ILoadMoreView)getSheetView()).onShowLoadMore();
        }else if (getSubView() instanceof LoadingView.ILoadMoreView){
            ((LoadingView.ILoadMoreView)getSubView()).onShowLoadMore();
        }
    }

    @Override
    public void hideLoadMore() {
        super.hideLoadMore();
        if(getSheetView() instanceof LoadingView.ILoadMoreView){
            ((LoadingView.ILoadMoreView)getSheetView()).onHideLoadMore();
        }else if (getSubView() instanceof LoadingView.ILoadMoreView){
            ((LoadingView.ILoadMoreView)getSubView()).onHideLoadMore();
        }
    }
}
