/*
 * Builds a deposit request paid through a stored payment from a RechargeInfo and the verification
 * code. create reads the account, payment id and amount from the RechargeInfo and stamps the
 * current time zone, and mode always starts as PayMode.APP.
 */
package tw.callevex.billing.core.api.request;

import com.google.gson.annotations.SerializedName;

import tw.callevex.billing.core.beans.security.meta.RechargeInfo;
import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.core.database.bean.BonusReceiver;
import tw.callevex.billing.core.database.bean.PaymentInfo;
import tw.callevex.billing.core.enums.PayMode;
import tw.callevex.billing.libs.utils.Tools;

public class DepositByPayBody extends DepositBody {

    @SerializedName("payid")
    private String payId;

    /**
     * Kept as a double, so the amount from getAmount is not cut down to an integer, unlike
     * PurchaseBody's int quantity.
     */
    @SerializedName("quantity")
    protected double qty;

    @SerializedName("mode")
    private PayMode mode = PayMode.APP;

    public DepositByPayBody(Account account) {
        super(account);
    }

    public static DepositByPayBody create(RechargeInfo rechargeInfo, String verificationCode) {
        Account account = rechargeInfo.getAccount();
        BonusReceiver bonusReceiver = account.getBonusReceiver();
        // The phone fields are filled only when the account's receiver is valid and this recharge
        // allows setting one; otherwise mobileCountry and mobileNumber stay null.
        boolean isSetupBonusReceiver = bonusReceiver.isValid() && rechargeInfo.isBonusReceiverSetupAvailable();
        PaymentInfo payInfo = rechargeInfo.getPayInfo();
        DepositByPayBody instance = new DepositByPayBody(account);
        instance.payId = payInfo.getId();
        instance.qty = rechargeInfo.getAmount();
        instance.securityCode = verificationCode;
        instance.timeZone = Tools.getTimeZone();
        if (isSetupBonusReceiver) {
            instance.mobileCountry = String.valueOf(bonusReceiver.getCountryCode());
            instance.mobileNumber = String.valueOf(bonusReceiver.getNumber());
        }

        return instance;
    }
}
