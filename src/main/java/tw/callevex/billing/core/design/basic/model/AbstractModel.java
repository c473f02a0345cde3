/*
 * Base for API models that keeps one listener and passes network and loading events to it.
 * isNetworkConnected checks connectivity with the application context and tells the listener when
 * no network is available.
 */
package tw.callevex.billing.core.design.basic.model;

import tw.callevex.billing.BillingSdk;
import tw.callevex.billing.core.api.CommonApiFlowable;
import tw.renteria.login.core.utils.NetworkUtils;

/**
 * 抽象的model基類
 */
public abstract class AbstractModel<Listener extends IStateListener> extends CommonApiFlowable {
    private Listener listener;

    public AbstractModel(Listener aListener) {
        listener = aListener;
    }

    /**
     * 獲取綁定的listener
     */
    public final Listener listener() {
        return listener;
    }

    /**
     * 判斷網路狀態
     */
    protected final boolean isNetworkConnected() {
        if (!NetworkUtils.isNetworkAvailable(BillingSdk.getApplicationContext())) {
            // An instanceof check is false for null, so a model built with a null listener skips
            // the callback and still returns false.
            if (listener instanceof IStateListener)
                listener.onNetworkUnAvailable();
            return false;
        }
        return true;
    }

    /**
     * 顯示進度條
     */
    protected final void onShowLoading() {
        if (listener instanceof IStateListener)
            listener.onShowLoading();
    }

    /**
     * 隱藏進度條
     */
    protected final void onHideLoading() {
        if (listener instanceof IStateListener)
            listener.onHideLoading();
    }
}
