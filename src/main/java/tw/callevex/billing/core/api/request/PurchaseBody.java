/*
 * Builds a direct purchase request from a DirectPayMeta and the verification code. create reads
 * the account, product, payment and amount from the meta, fills in the vendor id and package name
 * itself, stamps the time zone and attaches the bonus receiver phone when allowed. It declares the
 * deposit-style fields itself instead of extending DepositBody.
 */
package tw.callevex.billing.core.api.request;

import com.google.gson.annotations.SerializedName;

import tw.callevex.billing.BillingSdk;
import tw.callevex.billing.core.api.beans.Product;
import tw.callevex.billing.core.beans.security.meta.DirectPayMeta;
import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.core.database.bean.BonusReceiver;
import tw.callevex.billing.core.database.bean.PaymentInfo;
import tw.callevex.billing.core.enums.PayMode;
import tw.callevex.billing.core.singletons.SdkHelper;
import tw.callevex.billing.libs.utils.Tools;

public class PurchaseBody extends LoginVerifyBody {

    /**
     * Filled only in create; a body made with the public constructor alone leaves vid and
     * packageName null.
     */
    @SerializedName("vendorid")
    private String vid;

    @SerializedName("appid")
    private String packageName;

    @SerializedName("productid")
    private String pid;

    @SerializedName("payid")
    private String payId;

    @SerializedName("mode")
    private PayMode mode = PayMode.APP;

    /**
     * An int taken from getIntAmount, whereas the deposit bodies send a double quantity.
     */
    @SerializedName("quantity")
    private int qty;

    /**
     * Passed through from the meta unchanged and sent as developerPayload.
     */
    @SerializedName("developerPayload")
    private String defineMsg;

    @SerializedName("fopMobileCountry")
    private String mobileCountry;

    @SerializedName("fopMobile")
    private String mobileNumber;

    @SerializedName("securityCode")
    private String securityCode;

    @SerializedName("timeZone")
    private String timeZone;

    public PurchaseBody(Account account) {
        super(account);
    }

    public static PurchaseBody create(DirectPayMeta meta, String verificationCode) {
        Account account = meta.getAccount();
        BonusReceiver bonusReceiver = account.getBonusReceiver();
        // When the receiver is not valid or this purchase does not allow setup, both phone fields
        // stay null.
        boolean isSetupBonusReceiver = bonusReceiver.isValid() && meta.isBonusReceiverSetupAvailable();
        PaymentInfo payInfo = meta.getPayInfo();
        Product product = meta.getProduct();
        PurchaseBody instance = new PurchaseBody(account);
        instance.vid = SdkHelper.getInstance().getVendorID();
        instance.packageName = BillingSdk.getPackageName();
        instance.pid = product.getId();
        instance.payId = payInfo.getId();
        instance.qty = meta.getIntAmount();
        instance.defineMsg = meta.getDefineMsg();
        instance.securityCode = verificationCode;
        instance.timeZone = Tools.getTimeZone();
        if (isSetupBonusReceiver) {
            instance.mobileCountry = String.valueOf(bonusReceiver.getCountryCode());
            instance.mobileNumber = String.valueOf(bonusReceiver.getNumber());
        }

        return instance;
    }
}
