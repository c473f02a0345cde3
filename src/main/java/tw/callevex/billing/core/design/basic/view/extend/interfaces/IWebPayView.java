/*
 * Web-pay callbacks: success delivers the WebPayMetaData for the payment, and failure delivers the
 * GeneralException.
 */
package tw.callevex.billing.core.design.basic.view.extend.interfaces;

import tw.callevex.billing.core.beans.security.meta.WebPayMetaData;
import tw.renteria.login.core.design.IViewObserve;
import tw.callevex.billing.core.exceptions.GeneralException;

public interface IWebPayView extends IViewObserve {
    void onGetWebPayMetaSuccess(WebPayMetaData webPayMetaData);

    void onGetWebPayMetaFailed(GeneralException exception);
}
