/*
 * Groups two listener contracts: one for showing and hiding a loading indicator, and one for
 * load-more indicators plus whether more items remain.
 */
package tw.callevex.billing.core.design.basic.model.interfaces;

import tw.callevex.billing.core.design.basic.model.IStateListener;

public class LoadingActionState {


    public interface ILoadListener extends IStateListener {
        void onShowLoading();
        void onHideLoading();
    }

    public interface ILoadMoreListener extends IStateListener {
        void onShowLoadMore();
        void onHideLoadMore();
        void onLoadStatus(boolean hasMore);
    }
}
