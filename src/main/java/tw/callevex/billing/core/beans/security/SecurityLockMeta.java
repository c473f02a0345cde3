/*
 * Holds the state behind a purchase or recharge screen. It combines the options inherited from
 * OptionsMeta with an optional product, the signed-in account and a chosen quantity, and derives
 * the title, currency, country, price and login flags from them. Most account-based getters return
 * an empty string, NONE, false or an empty list when the account is null, so callers can query a
 * meta before login without checks. Subclasses fix the meta type and supply payment info through
 * getPayInfo, which getPayType and getPayGroupType read. The HubInfo constructor copies the hub's
 * options, product and account references, so metas built from the current hub share them.
 */
package tw.callevex.billing.core.beans.security;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import tw.callevex.billing.R;
import tw.callevex.billing.core.api.beans.Product;
import tw.callevex.billing.core.beans.CountryRegion;
import tw.callevex.billing.core.beans.Options;
import tw.callevex.billing.core.beans.Photo;
import tw.callevex.billing.core.beans.security.meta.HubInfo;
import tw.callevex.billing.core.beans.security.meta.OptionsMeta;
import tw.callevex.billing.core.beans.security.meta.RechargeInfo;
import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.core.database.bean.BonusReceiver;
import tw.callevex.billing.core.database.bean.PayOption;
import tw.callevex.billing.core.database.bean.PaymentInfo;
import tw.callevex.billing.core.enums.LockMetaType;
import tw.callevex.billing.core.enums.LoginType;
import tw.callevex.billing.core.enums.PayGroupType;
import tw.callevex.billing.core.enums.PaymentType;
import tw.callevex.billing.core.singletons.SdkHelper;
import tw.renteria.login.core.utils.StringUtils;
import tw.callevex.billing.libs.utils.Tools;
import tw.callevex.billing.libs.utils.Validate;

public abstract class SecurityLockMeta extends OptionsMeta {

    //指定的商品資訊
    private Product product;
    //紀錄自選數量
    private double amount = 1.0;
    private Account account;

    private boolean isNeedLogicQty;
    private boolean isProductChanged;

    public SecurityLockMeta(Options options) {
        super(options);
    }

    /**
     * Chains to the options constructor first, then copies product and account. The quantity is
     * not copied, so factories built on this constructor set it themselves if they need it.
     */
    public SecurityLockMeta(HubInfo info) {
        this(info.getOptions());
        this.product = info.getProduct();
        this.account = info.getAccount();
    }

    public abstract LockMetaType getMetaType();

    public boolean isSpecifyProduct() {
        return this.product != null;
    }

    public String getTitle() {
        if (this.product != null) {
            return this.product.getName();
        }
        return "";
    }

    public String getSubTitle() {
        if (this.product != null) {
            return this.product.getAppName();
        }
        return "";
    }


    /**
     * 顯示用
     */
    public String getDisplayPrice() {
        return "";
    }

    /**
     * 購買數量
     */
    public String getDisplayPurchaseAmount() {
        return "";
    }

    /**
     * Without a product this returns Photo.create(0) rather than null, so callers always get an
     * object.
     */
    public Photo getPhoto() {
        if (this.product != null) {
            return this.product.getPhoto();
        }
        return Photo.create(0);
    }

    /**
     * The base returns null, which makes getPayType and getPayGroupType fall back to NONE.
     * Subclasses override it to supply their PaymentInfo.
     */
    public PaymentInfo getPayInfo() {
        return null;
    }

    public PaymentType getPayType() {
        PaymentInfo payInfo = getPayInfo();
        if (payInfo != null) {
            return payInfo.getType();
        }
        return PaymentType.NONE;
    }

    public PayGroupType getPayGroupType() {
        PaymentInfo payInfo = getPayInfo();
        if (payInfo != null) {
            return payInfo.getGroupType();
        }
        return PayGroupType.NONE;
    }

    public boolean isBonusReceiverSetupAvailable() {
        return false;
    }

    /**
     * Decided by runtime type, so only RechargeInfo instances count. It is final so subclasses
     * cannot redefine it.
     */
    public final boolean isRechargePoints() {
        return this instanceof RechargeInfo;
    }

    public boolean isDisplayOty() {
        return false;
    }

    /**
     * Needs all three conditions: a logged-in account, a payment get-way other than NONE, and no
     * specified product. HubInfo overrides isSpecifyProduct to test its product ID, so for a hub
     * this checks the ID, not the product object.
     */
    @Override
    public final boolean isAllowDirectRecharge() {
        return isLoggedIn() && isUsePaymentGetWay() && !isSpecifyProduct();
    }

    public final void setProduct(Product product) {
        this.product = product;
    }

    public final Product getProduct() {
        return product;
    }

    public final void setAccount(Account account) {
        this.account = account;
    }

    public final Account getAccount() {
        return account;
    }


    /**
     * Keeps the options' country when there is no product or the product supports that country.
     * Otherwise the product's first access country replaces it. For example, if the options give a
     * country the product does not support, the result is product.getFirstAccessCountryCode().
     */
    @Override
    public final String getExpectCountryCode() {
        String countryCode = super.getExpectCountryCode();
        boolean isSupport = product == null || product.isSupportRegion(countryCode);
        if (!isSupport) {
            return product.getFirstAccessCountryCode();
        } else {
            return countryCode;
        }
    }

    /**
     * Unlike getExpectCountryCode, a missing product counts as unsupported here, so the region is
     * created with isSupport false.
     */
    public final CountryRegion getSupoortCountryRegion(String countryCode) {
        boolean isSupport = product != null && product.isSupportRegion(countryCode);
        return CountryRegion.create(account, countryCode, isSupport);
    }

    public final String getUid() {
        return account != null ? account.getId() : "";
    }

    public final void setAmount(double amount) {
        this.amount = amount;
    }

    public final double getAmount() {
        return amount;
    }

    /**
     * Truncates toward zero, so an amount of 2.9 gives 2.
     */
    public final int getIntAmount() {
        return (int) amount;
    }


    public String getDisplayAmount() {
        return String.valueOf(Tools.getAmount(amount));
    }

    public void setNeedLogicQty(boolean needLogicQty) {
        isNeedLogicQty = needLogicQty;
    }

    public boolean isNeedLogicQty() {
        return isNeedLogicQty;
    }

    public void setProductChanged(boolean productChanged) {
        isProductChanged = productChanged;
    }

    public boolean isProductChanged() {
        return isProductChanged;
    }

    /**
     * The product's currency wins over the account's. The account's country is consulted only when
     * logged in, which also guarantees the account is non-null for that call.
     */
    public final String getCurrencyCode() {
        //商品指定使用商品幣別
        if (product != null) {
            return product.getCurrencyCode();
        }

        //使用登入帳號查詢
        if (isLoggedIn()) {
            return Tools.getCurrencyCode(account.getCountryCode());
        }
        return "";
    }

    public final String getCountryCode() {
        if (isLoggedIn()) {
            return account.getCountryCode();
        }
        return "";
    }

    public final CountryRegion getCountryRegion() {
        String countryCode = getCountryCode();
        return getSupoortCountryRegion(countryCode);
    }

    /**
     * 顯示金額
     */
    public final BigDecimal getCalculateMoney() {
        BigDecimal bgMoney;
        if (product != null) {
            bgMoney = calculateMoney(product);
        } else {
            bgMoney = BigDecimal.ZERO;
        }
        return bgMoney;
    }

    /**
     * Multiplies the unit price by the current amount as BigDecimals, then truncates to the
     * currency's fraction digits with RoundingMode.DOWN. For example, price 9.99 and amount 3 give
     * 29.97; if Tools.getFractionDigits returns 0, the result becomes 29.
     */
    private BigDecimal calculateMoney(Product instance) {
        Product.Price price = instance.getPrice();
        String currencyCode = getCurrencyCode();
        double qty = getAmount();

        BigDecimal bg1 = BigDecimal.valueOf(price.getPrice());
        BigDecimal bg2 = BigDecimal.valueOf(qty);

        return bg1.multiply(bg2).setScale(Tools.getFractionDigits(currencyCode), RoundingMode.DOWN);
    }


    /**
     * 是否已登入
     */
    public final boolean isLoggedIn() {
        // Needs both a non-null account and a login type other than NONE; having an account object
        // alone is not enough.
        return this.account != null && this.account.getType() != LoginType.NONE;
    }

    /**
     * 登入方式
     */
    public final LoginType getLoginType() {
        return account != null ? account.getType() : LoginType.NONE;
    }

    /**
     * 是否有綁手機
     */
    public final boolean isBindPhone() {
        return account != null && account.isBindPhone();
    }

    /**
     * 是否被封鎖
     */
    public final boolean isLock() {
        return account != null && account.isLock();
    }


    /**
     * 該使用者是否可購買商品
     */
    public final boolean isEnableBuyProduct() {
        // Passes the logged-in country from getCountryCode, which is empty when not logged in,
        // together with a product that may be null.
        String mainActiveCountryCode = getCountryCode();
        return Validate.isEnableBuyProduct(product, mainActiveCountryCode);
    }

    public final boolean isClosePage() {
        return this.account != null && this.account.isClosePage();
    }

    public final String getSecurityCode() {
        // Looked up by account ID through the SdkHelper singleton on every call; empty without an
        // account.
        return this.account != null ? SdkHelper.getInstance().getSecurityCode(this.account.getId()) : "";
    }

    public final List<PayOption> getAccessPayOptions() {
        // Returns a new empty list when there is no account, so callers can iterate without a null
        // check.
        return account != null ? account.getAccessPayOptions() : new ArrayList<>();
    }

    /**
     * Does nothing without an account. Otherwise it replaces the account's receiver with one built
     * from the account ID and the given number.
     */
    public void setBonusReceiver(String number) {
        if (this.account != null) {
            account.setBonusReceiver(BonusReceiver.create(account.getId(), number));
        }
    }

    private BonusReceiver getBonusReceiver() {
        return this.account != null ? this.account.getBonusReceiver() : null;
    }

    /**
     * A valid receiver is shown as the localized prefix followed by "+", the country code, a space
     * and the number. A missing or invalid receiver gives the input prompt string instead.
     */
    public String getDisplayBonusReceiver() {
        BonusReceiver br = getBonusReceiver();
        if (br != null && br.isValid()) {
            return String.format(StringUtils.getString(R.string.ID_AccumulatedTo) + "+%s",
                    br.getCountryCode() + " " + br.getNumber());
        }
        return StringUtils.getString(R.string.ID_InputPhoneForPoints);
    }

    /**
     * Returns the local number only for a valid receiver, and an empty string otherwise.
     */
    public String getInputTextBonusReceiver() {
        BonusReceiver br = getBonusReceiver();
        if (br != null && br.isValid()) {
            return br.getLocalNumber();
        }
        return "";
    }
}
