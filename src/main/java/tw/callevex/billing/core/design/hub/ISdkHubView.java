/*
 * Callbacks the presenter uses to deliver hub info, report that loading it failed, or route a
 * direct recharge pay option to the screen.
 */
package tw.callevex.billing.core.design.hub;

import tw.callevex.billing.core.beans.security.meta.HubInfo;
import tw.callevex.billing.core.database.bean.PayOption;
import tw.renteria.login.core.design.IViewObserve;
import tw.callevex.billing.core.exceptions.GeneralException;

public interface ISdkHubView extends IViewObserve {
    void onGetHubInfo(HubInfo hubInfo);

    void onGetHubInfoFailed(GeneralException e);

    void onAssignDircetRecharge(PayOption payOption);
}
