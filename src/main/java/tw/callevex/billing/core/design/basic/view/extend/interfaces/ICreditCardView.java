/*
 * Credit-card binding callbacks. The view is given a ThreeDMeta when 3-D verification is required,
 * a GeneralException on failure, or the resulting PayOption on success.
 */
package tw.callevex.billing.core.design.basic.view.extend.interfaces;

import tw.callevex.billing.core.beans.ThreeDMeta;
import tw.callevex.billing.core.database.bean.PayOption;
import tw.renteria.login.core.design.IViewObserve;
import tw.callevex.billing.core.exceptions.GeneralException;

public interface ICreditCardView extends IViewObserve {
    void onNeedThreeDVerification(ThreeDMeta threeDMeta);
    void onGetBindCreditCardFailed(GeneralException exception);
    void onGetBindCreditCardOptionSuccess(PayOption payOption);
}
