/*
 * Request body carrying the login fields plus the order id read from an OrderMeta. The private
 * constructor leaves crete as its only factory.
 */
package tw.callevex.billing.core.api.request;

import tw.callevex.billing.core.beans.security.meta.OrderMeta;
import tw.callevex.billing.core.database.bean.Account;

public class GashBindCardStatusBody extends LoginVerifyBody {

    private String orderId;

    private GashBindCardStatusBody(Account account) {
        super(account);
    }

    public static GashBindCardStatusBody crete(Account account, OrderMeta meta) {
        GashBindCardStatusBody instance = new GashBindCardStatusBody(account);
        instance.orderId = meta.getOrderId();
        return instance;
    }
}
