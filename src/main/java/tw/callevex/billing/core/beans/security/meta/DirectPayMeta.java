/*
 * Base for metas that pay for a product directly. The meta type is fixed to PURCHASE, and
 * isNeedCheckSecurity is true only when the subclass's payment info exists and is a play-point
 * payment.
 */
package tw.callevex.billing.core.beans.security.meta;

import tw.callevex.billing.core.beans.Options;
import tw.callevex.billing.core.beans.security.SecurityLockMeta;
import tw.callevex.billing.core.database.bean.PaymentInfo;
import tw.callevex.billing.core.enums.LockMetaType;

public abstract class DirectPayMeta extends SecurityLockMeta {

    public DirectPayMeta(Options options) {
        super(options);
    }

    public DirectPayMeta(HubInfo info) {
        super(info);
    }

    @Override
    public final LockMetaType getMetaType() {
        return LockMetaType.PURCHASE;
    }


    public final boolean isNeedCheckSecurity() {
        PaymentInfo payInfo = getPayInfo();
        return payInfo != null && payInfo.isPlayPoint();
    }
}
