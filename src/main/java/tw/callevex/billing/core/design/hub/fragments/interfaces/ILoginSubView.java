package tw.callevex.billing.core.design.hub.fragments.interfaces;

import tw.callevex.billing.core.design.basic.view.IViewObserve;

/**
 * 用戶頁面
 */
public interface ILoginSubView extends IViewObserve {
}
