/*
 * View callbacks for the points top-up screen, adding delivery of the point card catalog.
 */
package tw.callevex.billing.core.design.pay.points;

import tw.callevex.billing.core.beans.security.meta.RechargeInfo;
import tw.renteria.login.core.design.IViewObserve;

public interface IPointsConsoleView extends IViewObserve {

    void onGetPointCardCatalogSuccess(RechargeInfo info);
}
