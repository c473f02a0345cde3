/*
 * Builds a purchase request for a pay type from a RechargeMeta, with no verification code. The pay
 * type is stored as its int value, the amount and payload come from the meta, and only a
 * RechargeSerialNoInfo supplies the user's serial.
 */
package tw.callevex.billing.core.api.request;

import com.google.gson.annotations.SerializedName;

import tw.callevex.billing.core.beans.security.meta.RechargeMeta;
import tw.callevex.billing.core.beans.security.meta.RechargeSerialNoInfo;
import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.core.database.bean.BonusReceiver;
import tw.callevex.billing.libs.utils.Tools;

public class PurchaseByTypeBody extends LoginClientSignatureBody {

    @SerializedName("payType")
    private int type;

    /**
     * create never sets it, so serialNumber is always sent as an empty string.
     */
    @SerializedName("serialNumber")
    private String cardNo = "";

    /**
     * Stays empty unless the meta is a RechargeSerialNoInfo; for example, a plain RechargeMeta
     * sends pin as an empty string.
     */
    @SerializedName("pin")
    private String serialNo = "";

    @SerializedName("quantity")
    private double qty;

    @SerializedName("developerPayload")
    private String defineMsg;

    @SerializedName("fopMobileCountry")
    private String mobileCountry;

    @SerializedName("fopMobile")
    private String mobileNumber;

    @SerializedName("timeZone")
    private String timeZone;

    public PurchaseByTypeBody(Account account) {
        super(account);
    }

    public static PurchaseByTypeBody create(RechargeMeta meta) {
        Account account = meta.getAccount();
        BonusReceiver bonusReceiver = account.getBonusReceiver();
        // Same rule as in the other bodies: the phone fields are filled only for a valid receiver
        // when setup is allowed, and otherwise they stay null.
        boolean isSetupBonusReceiver = bonusReceiver.isValid() && meta.isBonusReceiverSetupAvailable();
        PurchaseByTypeBody instance = new PurchaseByTypeBody(account);
        instance.type = meta.getPayType().getValue();
        instance.qty = meta.getAmount();
        instance.defineMsg = meta.getDefineMsg();

        //使用者輸入的序號以 pin 欄位送出
        if (meta instanceof RechargeSerialNoInfo) {
            instance.serialNo = ((RechargeSerialNoInfo) meta).getSerialNumber();
        }

        instance.timeZone = Tools.getTimeZone();

        if (isSetupBonusReceiver) {
            instance.mobileCountry = String.valueOf(bonusReceiver.getCountryCode());
            instance.mobileNumber = String.valueOf(bonusReceiver.getNumber());
        }

        return instance;
    }
}
