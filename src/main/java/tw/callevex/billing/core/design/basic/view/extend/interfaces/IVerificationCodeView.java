/*
 * Verification-code callbacks: the check succeeds with a VerificationInfo or fails with a
 * GeneralException. A separate notice fires when restrictions on verifying codes are lifted.
 */
package tw.callevex.billing.core.design.basic.view.extend.interfaces;

import tw.callevex.billing.core.beans.VerificationInfo;
import tw.renteria.login.core.design.IViewObserve;
import tw.callevex.billing.core.exceptions.GeneralException;

public interface IVerificationCodeView extends IViewObserve {
    void onVerifyCodeRestrictionsLifted();

    void onCheckVerificationCodeSuccess(VerificationInfo verifyCodeMeta);

    void onCheckVerificationCodeFailed(GeneralException e);
}
