package tw.callevex.billing.core.design.hub.fragments.interfaces;

import tw.renteria.login.core.design.IViewObserve;

/**
 * 用戶頁面
 */
public interface ILoginSubView extends IViewObserve {
}
