/*
 * Callbacks through which a payment info screen receives a refreshed hub info and the tax lookup
 * result, with success and failure reported separately.
 */
package tw.callevex.billing.core.design.hub.fragments.interfaces;

import tw.callevex.billing.core.api.beans.Tax;
import tw.callevex.billing.core.beans.security.meta.HubInfo;
import tw.renteria.login.core.design.IViewObserve;
import tw.callevex.billing.core.exceptions.GeneralException;

public interface IPaymentInfoSubView extends IViewObserve {

    void onRefreshHubInfoSuccess(HubInfo hubInfo);

    void onGetTaxInfoSuccess(Tax tax);

    void onGetTaxInfoFailed(GeneralException ex);

}
