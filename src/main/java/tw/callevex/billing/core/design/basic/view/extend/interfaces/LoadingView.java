/*
 * The class has no members of its own, only the two nested interfaces. ICommunicateActivityView
 * and ICommunicateFragmentView both extend ILoadView.
 */
package tw.callevex.billing.core.design.basic.view.extend.interfaces;

import tw.renteria.login.core.design.IViewObserve;

/**
 * Loading區分兩種
 * 1.通常Loading，import {@link ILoadView}
 * 2.Loading more，import {@link ILoadMoreView}
 */
public class LoadingView {

    public interface ILoadView extends IViewObserve {
        void onShowLoading();

        void onHideLoading();
    }

    public interface ILoadMoreView extends IViewObserve {
        void onShowLoadMore();

        void onHideLoadMore();

        /**
         * This reports a loading flag apart from the show/hide load-more calls.
         */
        void onLoadStatus(boolean isLoading);
    }

}
