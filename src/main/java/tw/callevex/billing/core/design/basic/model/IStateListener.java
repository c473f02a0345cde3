package tw.callevex.billing.core.design.basic.model;

/**
 * 基礎model狀態監聽
 */
public interface IStateListener {
    /**
     * 網路不可用,進行相關操作
     */
    void onNetworkUnAvailable();

    /**顯示進度條*/
    void onShowLoading();
    /**隱藏進度條*/
    void onHideLoading();
}
