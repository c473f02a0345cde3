/*
 * Extends IViewObserve with the callback that delivers a fetched AccountSetting to the
 * choose-account screen.
 */
package tw.callevex.billing.core.design.account.choose;

import tw.callevex.billing.core.beans.AccountSetting;
import tw.renteria.login.core.design.IViewObserve;

public interface IChooseAccountSubView extends IViewObserve {

    void onGetAccountSettingSuccess(AccountSetting accountSettingResponse);
}
