/*
 * Builds a deposit request for a pay type keyed by a serial the user enters, from a
 * RechargeSerialNoInfo and the verification code. The pay type enum is stored as its int value,
 * and the bonus receiver phone is attached under the same condition as in the other deposit
 * bodies.
 */
package tw.callevex.billing.core.api.request;

import com.google.gson.annotations.SerializedName;

import tw.callevex.billing.core.beans.security.meta.RechargeSerialNoInfo;
import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.core.database.bean.BonusReceiver;
import tw.callevex.billing.libs.utils.Tools;

public class DepositByTypeBody extends DepositBody {

    @SerializedName("payType")
    private int type;

    /**
     * create never assigns this field, so it is always sent as an empty string and the entered
     * serial travels in pinCode instead.
     */
    @SerializedName("serialNumber")
    private String serialNumber = "";

    @SerializedName("pin")
    private String pinCode = "";

    public DepositByTypeBody(Account account) {
        super(account);
    }

    public static DepositByTypeBody create(RechargeSerialNoInfo meta, String verificationCode) {
        Account account = meta.getAccount();
        BonusReceiver bonusReceiver = account.getBonusReceiver();
        // If the receiver is not valid or the meta disallows setup, both phone fields stay null.
        boolean isSetupBonusReceiver = bonusReceiver.isValid() && meta.isBonusReceiverSetupAvailable();
        DepositByTypeBody instance = new DepositByTypeBody(account);
        instance.type = meta.getPayType().getValue();
        instance.securityCode = verificationCode;
        instance.timeZone = Tools.getTimeZone();
        //使用者輸入的序號以 pin 欄位送出
        instance.pinCode = meta.getSerialNumber();
        if (isSetupBonusReceiver) {
            instance.mobileCountry = String.valueOf(bonusReceiver.getCountryCode());
            instance.mobileNumber = String.valueOf(bonusReceiver.getNumber());
        }

        return instance;
    }
}
