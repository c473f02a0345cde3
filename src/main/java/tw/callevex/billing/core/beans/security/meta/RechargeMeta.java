/*
 * Shared base for recharge metas. The purchase quantity is always shown as one, the quantity
 * control is hidden, and price and subtitle are empty unless overridden. Subclasses decide through
 * isAmountEnough whether the entry is enough.
 */
package tw.callevex.billing.core.beans.security.meta;

import tw.callevex.billing.core.beans.security.SecurityLockMeta;
import tw.callevex.billing.libs.utils.Tools;

public abstract class RechargeMeta extends SecurityLockMeta {

    public RechargeMeta(HubInfo info) {
        super(info);
    }

    /**
     * 顯示金額
     */
    @Override
    public String getDisplayPrice() {
        return "";
    }

    @Override
    public final String getDisplayPurchaseAmount() {
        return Tools.getPurchaseAmount(1);//充值固定為一
    }

    @Override
    public final boolean isDisplayOty() {
        return false;
    }

    @Override
    public String getSubTitle() {
        return "";
    }

    public abstract boolean isAmountEnough();
}
