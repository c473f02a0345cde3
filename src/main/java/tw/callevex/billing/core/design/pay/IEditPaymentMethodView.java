/*
 * Callback that hands the payment method editing screen the metadata listing the payment methods.
 */
package tw.callevex.billing.core.design.pay;

import tw.callevex.billing.core.beans.EditPayMeta;
import tw.renteria.login.core.design.IViewObserve;

public interface IEditPaymentMethodView extends IViewObserve {

    /**
     * @param editPayMeta 支付方式
     */
    void onGetEditPayMetaSuccess(EditPayMeta editPayMeta);

}
