/*
 * Callback that delivers the Account once account information has been fetched.
 */
package tw.callevex.billing.core.design.basic.view.extend.interfaces;

import tw.callevex.billing.core.database.bean.Account;
import tw.renteria.login.core.design.IViewObserve;

public interface IAccountView extends IViewObserve {
    void onGetAccountInfoSuccess(Account account);
}
