/*
 * View callback through which the fetched list of pay options reaches the screen that displays it.
 */
package tw.callevex.billing.core.design.pay.store.location;

import java.util.List;

import tw.callevex.billing.core.database.bean.PayOption;
import tw.renteria.login.core.design.IViewObserve;

public interface IChoosePayOptionView extends IViewObserve {
    /** 请求门店信息成功 */
    void onGetPayOptionsSuccess(List<PayOption> data);
}
