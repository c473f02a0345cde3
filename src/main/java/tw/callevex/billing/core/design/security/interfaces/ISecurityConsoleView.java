/*
 * View callbacks for the security console, through which the presenter reports whether putting off
 * security-code binding succeeded, passing the account or the failure.
 */
package tw.callevex.billing.core.design.security.interfaces;

import tw.callevex.billing.core.database.bean.Account;
import tw.renteria.login.core.design.IViewObserve;
import tw.callevex.billing.core.exceptions.GeneralException;

public interface ISecurityConsoleView extends IViewObserve {
    void onNotifyBindSecurityLaterSuccess(Account account);
    void onNotifyBindSecurityLaterFailed(GeneralException e);
}
