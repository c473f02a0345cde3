/*
 * Login outcome callbacks; LoginActivity finishes itself on either one.
 */
package tw.renteria.login.core.design;

import tw.renteria.login.core.exceptions.SdkException;

public interface ILoginView extends IViewObserve {

    void onLoginSuccess();

    void onLoginFailed(SdkException e);
}
