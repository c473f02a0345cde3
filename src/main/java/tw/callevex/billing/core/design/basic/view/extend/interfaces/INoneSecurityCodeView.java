/*
 * Callback raised when the account has no security code yet and must bind one.
 */
package tw.callevex.billing.core.design.basic.view.extend.interfaces;

import tw.callevex.billing.core.database.bean.Account;
import tw.renteria.login.core.design.IViewObserve;

public interface INoneSecurityCodeView extends IViewObserve {
    void onNeedBindSecurityCode(Account account);
}
