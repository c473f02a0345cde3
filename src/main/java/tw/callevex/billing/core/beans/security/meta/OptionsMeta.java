/*
 * Serializable holder of the Options that every meta starts from. Its getters fall back to NONE,
 * an empty string, null or false when no options were given. setQty writes through to the options
 * object and requires it to be non-null. Subclasses must define isAllowDirectRecharge.
 * getExpectCountryCode can be overridden, as SecurityLockMeta does to respect product regions.
 */
package tw.callevex.billing.core.beans.security.meta;

import java.io.Serializable;

import tw.callevex.billing.core.beans.Options;
import tw.callevex.billing.core.enums.PaymentGetWay;

public abstract class OptionsMeta implements Serializable {
    private Options options;

    public OptionsMeta(Options options) {
        this.options = options;
    }

    public final PaymentGetWay getGetWay() {
        return this.options != null ? options.getPaymentGetWay() : PaymentGetWay.NONE;
    }

    protected final Options getOptions() {
        return options;
    }

    public String getExpectCountryCode() {
        return this.options != null ? options.getCountryCode() : "";
    }

    public final void setQty(Options.Qty qty) {
        this.options.setQty(qty);
    }

    public final Options.Qty getQty() {
        return this.options != null ? options.getQty() : null;
    }

    public final String getDefineMsg() {
        return this.options != null ? this.options.getDefineMsg() : "";
    }

    public final boolean isUsePaymentGetWay() {
        return getGetWay() != PaymentGetWay.NONE;
    }

    public final boolean isUseOptions() {
        return this.options != null;
    }


    protected abstract boolean isAllowDirectRecharge();

    public final boolean isUseAvailableAmount() {
        return this.options != null && this.options.isUseAvailableAmount();
    }
}
