package tw.callevex.billing.core.design.pay;

import tw.callevex.billing.core.beans.RechargeMethodSetting;
import tw.renteria.login.core.design.IViewObserve;

/***
 * 儲值設定的回調
 */
public interface IRechargeMethodSettingView extends IViewObserve {

    /**
     * 儲值方式
     * @param rechargeMethodSetting
     */
    void onGetRechargeMethodSettingSuccess(RechargeMethodSetting rechargeMethodSetting);
}
