/*
 * Represents one payment method a user may use, keyed by user id and payment type, with the
 * country, the maintenance flag and the purchase limit copied from the server User. Fields marked
 * Ignore, such as account, payment info, 3D meta, recharge flag, credit card URL and getWay, are
 * attached later by callers, and findBelongOption sets the account and the recharge flag. equals
 * is overridden so a PayOption can be matched against a PaymentType or a PayGroupType, which
 * findPayOptionByType relies on. The photo and the title are chosen by the payment group.
 */
package tw.callevex.billing.core.database.bean;

import android.text.TextUtils;

import java.util.List;
import java.util.Objects;

import tw.callevex.billing.annotation.Ignore;
import tw.callevex.billing.annotation.PrimaryKey;
import tw.callevex.billing.core.api.beans.User;
import tw.callevex.billing.core.beans.Photo;
import tw.callevex.billing.core.beans.ThreeDMeta;
import tw.callevex.billing.core.database.sql.SqLiteList;
import tw.callevex.billing.core.database.sql.SqLiteObject;
import tw.callevex.billing.core.enums.PayGroupType;
import tw.callevex.billing.core.enums.PaymentGetWay;
import tw.callevex.billing.core.enums.PaymentType;
import tw.callevex.billing.libs.utils.Validate;

public class PayOption extends SqLiteObject {

    @PrimaryKey
    private String s_id;
    private String uid;
    private int type;
    private String country;
    private boolean isInMaintenance;
    @Ignore
    private PaymentGetWay getWay = PaymentGetWay.NONE;
    /**
     * Read from the user by the type's decimal string, so type 5 looks up "5".
     */
    private int limitSize;

    @Ignore
    private Account account;
    @Ignore
    private PaymentInfo info;
    @Ignore
    private ThreeDMeta threeDMeta;
    @Ignore
    private boolean isRecharge;
    @Ignore
    private String creditCardUrl;

    public static SqLiteList<PayOption> create(User user) {
        SqLiteList<PayOption> payOptions = new SqLiteList<>();
        for (Integer payOptType : user.getAccessPayOptions())
            payOptions.add(create(user, payOptType));
        return payOptions;
    }

    public static PayOption create(User user, int type) {
        String country = user.getCountry();
        PayOption payOption = create(user.getId(), type);
        payOption.country = country;
        // Maintenance is a membership test of this type in the user's list of options under
        // maintenance.
        payOption.isInMaintenance = user.getMaintainPayOptions().contains(type);
        payOption.limitSize = user.getLimitSize(String.valueOf(type));
        return payOption;
    }

    public static PayOption create(String uid, int type) {
        PayOption payOption = new PayOption();
        payOption.s_id = uid + "_" + type;
        payOption.uid = uid;
        payOption.type = type;
        return payOption;
    }

    /**
     * Returns the option from the account's own list, not a copy, so the account and recharge flag
     * set here stay on that shared option; returns null when the account has no option of the
     * payment's type.
     */
    public static PayOption findBelongOption(PaymentInfo paymentInfo, Account account) {
        PayOption payOption = findPayOptionByType(paymentInfo.getType(),
            account.getAccessPayOptions());
        if (Objects.nonNull(payOption)) {
            payOption.setAccount(account);
            payOption.setRecharge(paymentInfo.isRecharge());
        }
        return payOption;
    }

    /**
     * Returns the first option whose type value equals the PaymentType's value, through the
     * overridden equals, or null. The PayOption must be the receiver of equals for this to match.
     */
    public static PayOption findPayOptionByType(PaymentType type, List<PayOption> list) {
        for (PayOption payOption : list)
            if (payOption.equals(type))
                return payOption;
        return null;
    }

    public String getId() {
        return s_id;
    }

    public PaymentType getType() {
        return PaymentType.findTypeByValue(type);
    }

    public int getTypeValue() {
        return type;
    }

    public boolean isInMaintenance() {
        return isInMaintenance;
    }

    public PayGroupType getGroupType() {
        return PayGroupType.findGroupByPaymentType(type);
    }

    public String getUid() {
        return uid;
    }

    public boolean isStorePay() {
        return PayGroupType.findGroupByPaymentType(type) == PayGroupType.STORE;
    }

    public Photo getPhoto() {
        // Groups listed here show the PaymentType's own drawable; any other group, such as
        // CREDIT_CARD or UNION_PAY, gets Photo.create(0).
        switch (getGroupType()) {
            case STORE:
            case POINTS_SERIAL:
            case POINTS:
            case THIRD_PARTY_PAY:
            case THIRD_PARTY_CREDIT_CARD:
            case THIRD_PARTY_STORE_OTC:
            case THIRD_PARTY_E_WALLET:
            case THIRD_PARTY_ONLINE_BANKING:
            case THIRD_PARTY_DCB:
            case THIRD_PARTY_PAY_CRYPTO_CURRENCY:
                return Photo.create(getType().getDrawableRes());
            default:
                return Photo.create(0);
        }
    }

    public void setCreditCardUrl(String creditCardUrl) {
        this.creditCardUrl = creditCardUrl;
    }

    public String getCreditCardUrl() {
        // Null and empty both come back as an empty string, so callers need not test for null.
        return TextUtils.isEmpty(creditCardUrl) ?
            "" : creditCardUrl;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public Account getAccount() {
        return account;
    }

    public void setPayInfo(PaymentInfo info) {
        this.info = info;
    }

    public PaymentInfo getPayInfo() {
        return info;
    }

    public void setPaymentGetWay(PaymentGetWay getWay) {
        this.getWay = getWay;
    }

    public PaymentGetWay getPaymentGetWay() {
        return getWay;
    }

    public void setThreeDMeta(ThreeDMeta threeDMeta) {
        this.threeDMeta = threeDMeta;
    }

    public ThreeDMeta getThreeDMeta() {
        return threeDMeta;
    }

    public void setRecharge(boolean recharge) {
        isRecharge = recharge;
    }

    public boolean isRecharge() {
        return isRecharge;
    }

    public int getDrawableRes() {
        return getType().getDrawableRes();
    }

    public String getDisplayTitle() {
        // The groups used by getPhoto, plus UNION_PAY, show the payment type's name. CREDIT_CARD
        // shows the group title for every card type, and any other group gives "unKnown".
        switch (getGroupType()) {
            case STORE:
            case POINTS_SERIAL:
            case POINTS:
            case THIRD_PARTY_PAY:
            case THIRD_PARTY_CREDIT_CARD:
            case THIRD_PARTY_STORE_OTC:
            case THIRD_PARTY_E_WALLET:
            case THIRD_PARTY_ONLINE_BANKING:
            case THIRD_PARTY_DCB:
            case THIRD_PARTY_PAY_CRYPTO_CURRENCY:
            case UNION_PAY:
                return getType().getDisplayName();
            case CREDIT_CARD:
                return getGroupType().getTitle();
            default:
                return "unKnown";
        }
    }

    public int getLimitSize() {
        return limitSize;
    }

    public boolean isEnableBuyProduct() {
        // Recharge options always allow buying; otherwise the decision goes to
        // Validate.isEnableBuyProduct with the stored country.
        return isRecharge || Validate.isEnableBuyProduct(country);
    }

    // Also matches a PayGroupType or PaymentType that this option belongs to.
    @Override
    public boolean equals(Object obj) {
        // A group match compares the group derived from the stored type, so any type in that group
        // matches; a PaymentType matches only by equal value.
        if (obj instanceof PayGroupType) {
            return PayGroupType.findGroupByPaymentType(type) == obj;
        } else if (obj instanceof PaymentType) {
            return type == ((PaymentType) obj).getValue();
        } else {
            return super.equals(obj);
        }
    }

}
