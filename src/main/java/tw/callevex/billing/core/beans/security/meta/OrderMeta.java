/*
 * Order details carried on top of a redirect meta: order ID, token and payment type, each marked
 * with the Exclude annotation. The ID and token getters turn null or empty into an empty string,
 * and the payment type defaults to NONE.
 */
package tw.callevex.billing.core.beans.security.meta;

import android.text.TextUtils;

import tw.callevex.billing.annotation.Exclude;
import tw.callevex.billing.core.beans.RedirectMeta;
import tw.callevex.billing.core.enums.PaymentType;

public abstract class OrderMeta extends RedirectMeta {
    @Exclude
    protected String orderId;
    @Exclude
    protected String token;

    @Exclude
    protected PaymentType paymentType = PaymentType.NONE;

    public final String getOrderId() {
        return !TextUtils.isEmpty(this.orderId) ? this.orderId : "";
    }

    public final String getToken() {
        return !TextUtils.isEmpty(this.token) ? this.token : "";
    }

    public PaymentType getPaymentType() {
        return paymentType;
    }
}
