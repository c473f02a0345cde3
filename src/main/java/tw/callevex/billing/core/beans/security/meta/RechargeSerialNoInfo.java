/*
 * Recharge meta for entering a serial number for a chosen pay option. Title and photo come from
 * the pay option, and the subtitle prompt depends on isEnableScan. The entry counts as enough once
 * the serial number is non-empty. The group type is always POINTS_SERIAL, while the payment type
 * follows the pay option and falls back to NONE.
 */
package tw.callevex.billing.core.beans.security.meta;

import android.text.TextUtils;

import tw.callevex.billing.R;
import tw.callevex.billing.core.beans.Photo;
import tw.callevex.billing.core.database.bean.PayOption;
import tw.callevex.billing.core.enums.LockMetaType;
import tw.callevex.billing.core.enums.PayGroupType;
import tw.callevex.billing.core.enums.PaymentType;
import tw.callevex.billing.core.singletons.SdkHelper;
import tw.renteria.login.core.utils.StringUtils;

public class RechargeSerialNoInfo extends RechargeMeta {

    private PayOption payOption;
    private String serialNumber;

    public RechargeSerialNoInfo(HubInfo info) {
        super(info);
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public PayOption getPayOption() {
        return payOption;
    }

    @Override
    public LockMetaType getMetaType() {
        return LockMetaType.RECHARGE_SERIAL_NO;
    }

    @Override
    public String getTitle() {
        // Relies on payOption being set, as create does; there is no null fallback here.
        return payOption.getDisplayTitle();
    }

    @Override
    public String getSubTitle() {
        return isEnableScan() ? StringUtils.getString(R.string.ID_EnterOrScanSerialNumber) : StringUtils.getString(R.string.ID_EnterSerialNumber);
    }

    @Override
    public boolean isAmountEnough() {
        return !TextUtils.isEmpty(this.serialNumber);
    }

    @Override
    public Photo getPhoto() {
        return payOption.getPhoto();
    }

    @Override
    public PaymentType getPayType() {
        return payOption != null ? payOption.getType() : PaymentType.NONE;
    }

    @Override
    public PayGroupType getPayGroupType() {
        return PayGroupType.POINTS_SERIAL;
    }

    /**
     * Shares the current hub's options, product and account. The amount is not set, so it keeps
     * its default.
     */
    public static RechargeSerialNoInfo create(PayOption payOption) {
        HubInfo hubInfo = SdkHelper.getInstance().getHubInfo();
        RechargeSerialNoInfo meta = new RechargeSerialNoInfo(hubInfo);
        meta.payOption = payOption;
        return meta;
    }

    /**
     * Always false here, so getSubTitle always returns the enter-only prompt.
     */
    public boolean isEnableScan() {
        return false;
    }
}
