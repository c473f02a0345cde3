/*
 * View callback for a failed phone-number check, carrying the failure as a GeneralException.
 */
package tw.callevex.billing.core.design.bind.phone;

import tw.renteria.login.core.design.IViewObserve;
import tw.callevex.billing.core.exceptions.GeneralException;

public interface IBindingPhoneView extends IViewObserve {

    void onCheckPhoneNumberFailed(GeneralException e);

}
