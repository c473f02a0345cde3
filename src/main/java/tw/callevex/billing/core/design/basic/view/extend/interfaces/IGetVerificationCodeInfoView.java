/*
 * Callback raised when verification-code details must be entered, carrying the VerificationInfo
 * for that step.
 */
package tw.callevex.billing.core.design.basic.view.extend.interfaces;

import tw.callevex.billing.core.beans.VerificationInfo;
import tw.renteria.login.core.design.IViewObserve;

public interface IGetVerificationCodeInfoView extends IViewObserve {
    void onNeedInputVerificationCodeInfo(VerificationInfo verificationInfo);
}
