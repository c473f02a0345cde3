package tw.callevex.billing.core.design.pay;

import tw.callevex.billing.core.beans.PayMethodSetting;
import tw.renteria.login.core.design.IViewObserve;

/**
 * 付款方式
 */
public interface IPaymentMethodSettingView extends IViewObserve {

    /**
     * @param payMethodSetting 付款方式的設定
     */
    void onGetPaymentMethodSettingSuccess(PayMethodSetting payMethodSetting);

}
