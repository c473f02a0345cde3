/*
 * Callback raised when the user must input a security code, carrying the SecurityLockMeta for that
 * prompt.
 */
package tw.callevex.billing.core.design.basic.view.extend.interfaces;

import tw.callevex.billing.core.beans.security.SecurityLockMeta;
import tw.renteria.login.core.design.IViewObserve;

public interface ICheckSecurityCodeView extends IViewObserve {
    void onNeedInputSecurityCode(SecurityLockMeta securityLockMeta);
}
