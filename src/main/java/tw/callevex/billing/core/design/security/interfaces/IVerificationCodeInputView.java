/*
 * Verification-code input view that is also told whether applying for a verification code
 * succeeded or failed with a general exception.
 */
package tw.callevex.billing.core.design.security.interfaces;

import tw.callevex.billing.core.design.basic.view.extend.interfaces.IVerificationCodeView;
import tw.callevex.billing.core.exceptions.GeneralException;

public interface IVerificationCodeInputView extends IVerificationCodeView {
    void onApplyVerificationCodeSuccess();
    void onApplyVerificationCodeFailed(GeneralException e);
}
