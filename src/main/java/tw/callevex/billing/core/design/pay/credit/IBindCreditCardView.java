/*
 * Declares the two callbacks a credit-card verification uses to report success with its PayOption
 * or failure with a GeneralException.
 */
package tw.callevex.billing.core.design.pay.credit;

import tw.callevex.billing.core.database.bean.PayOption;
import tw.renteria.login.core.design.IViewObserve;
import tw.callevex.billing.core.exceptions.GeneralException;

public interface IBindCreditCardView extends IViewObserve {
  void onVerifyCreditCardSuccess(PayOption payOption);
  void onVerifyCreditCardFailed(GeneralException e);
}
