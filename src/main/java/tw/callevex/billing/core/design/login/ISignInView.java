/*
 * Callbacks the sign-in screen receives when fetching sign-in metadata either succeeds with the
 * metadata or fails with an error.
 */
package tw.callevex.billing.core.design.login;

import tw.callevex.billing.core.api.beans.SignInMeta;
import tw.renteria.login.core.design.IViewObserve;
import tw.callevex.billing.core.exceptions.GeneralException;

public interface ISignInView extends IViewObserve {

    void onGetSignInMetaSuccess(SignInMeta signInMeta);

    void onGetSignInMetaFailed(GeneralException ex);
}
