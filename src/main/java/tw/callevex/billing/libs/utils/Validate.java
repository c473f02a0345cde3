package tw.callevex.billing.libs.utils;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import tw.callevex.billing.BillingSdk;
import tw.callevex.billing.BuildConfig;
import tw.callevex.billing.core.api.beans.Product;
import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.core.database.bean.PayOption;
import tw.callevex.billing.core.design.ServerAlertHubActivity;
import tw.callevex.billing.core.enums.PaymentGetWay;
import tw.callevex.billing.core.enums.PaymentType;
import tw.callevex.billing.core.exceptions.SdkException;
import tw.callevex.billing.core.singletons.SdkHelper;
import tw.callevex.billing.core.widgets.cardform.utils.CardType;

/**
 * The SDK's rules: what may be stored, bought, paid with and shown.
 */
public class Validate {

    /**
     * Third-party payment codes start here (see PaymentType).
     */
    private static final int THIRD_PARTY_PAYMENT_START = 101;

    /**
     * Only an account with an id and a login key can log in again, so only such an account is
     * stored.
     */
    public static boolean isAccountWritable(Account account) {
        return account != null && !TextUtils.isEmpty(account.getId()) && !TextUtils.isEmpty(account.getKey());
    }

    /**
     * A phone number that parses (a Taiwan mobile number, or a number with its calling code) into
     * a valid number; anything else gets ID_PhoneNumberFormatWarning.
     */
    public static boolean isBonusReceiverValid(String phoneNumber) {
        try {
            Phonenumber.PhoneNumber number = Tools.parseBonusReceiver(phoneNumber);
            return number != null && PhoneNumberUtil.getInstance().isValidNumber(number);
        } catch (NumberParseException e) {
            return false;
        }
    }

    /**
     * Whether the card brand may be used: in the international SDK the account's allowed brands,
     * otherwise (or with no account) the default brands.
     */
    public static boolean isCardSupport(CardType cardType, Account account) {
        List<CardType> cardTypes = isInternationalSDK() && account != null
                ? account.getAllowCardTypes() : CardType.defaults();
        return cardTypes.contains(cardType);
    }

    /**
     * An ISO 3166 two-letter country code, such as "TW".
     */
    public static boolean isCountryCorrect(String countryCode) {
        return Arrays.asList(java.util.Locale.getISOCountries()).contains(countryCode);
    }

    /**
     * A link with a scheme of its own (intent:, an app's scheme), which the web page hands to an
     * app; http and https links stay in the page.
     */
    public static boolean isDeepLink(String url) {
        return !TextUtils.isEmpty(url) && Uri.parse(url).getScheme() != null && !URLUtil.isNetworkUrl(url);
    }

    /**
     * The product of the current purchase may be bought in the country; with no product there is
     * nothing to hold it to.
     */
    public static boolean isEnableBuyProduct(String countryCode) {
        return isEnableBuyProduct(SdkHelper.getInstance().getProduct(), countryCode);
    }

    public static boolean isEnableBuyProduct(Product product, String countryCode) {
        return product == null || product.isSupportRegion(countryCode);
    }

    /**
     * Only the SDK's current screen opens the maintenance alert, and the alert does not open
     * itself again.
     */
    public static boolean isEnableShowMaintenanceAlert(Activity activity) {
        return !(activity instanceof ServerAlertHubActivity) && !activity.isFinishing()
                && activity == BillingSdk.getCurrentActivity();
    }

    /**
     * purchaseWithPaymentGateway takes a named gateway (a serial-number card), not NONE.
     */
    public static boolean isGetWaySupport(PaymentGetWay paymentGetWay) {
        return paymentGetWay != null && paymentGetWay != PaymentGetWay.NONE;
    }

    public static boolean isInternationalSDK() {
        return BuildConfig.IS_INTERNATIONAL;
    }

    /**
     * GASH credit cards are bound in the SDK's own card form (GashBindCardBody); other cards on
     * the pay service's web page.
     */
    public static boolean isLocaleBindCreditCard(PayOption payOption) {
        return payOption != null && payOption.getType() == PaymentType.GASH_CREDIT_CARD;
    }

    /**
     * The hint about merging into the publisher's new platform is shown by the domestic SDK.
     */
    public static boolean isMergeHintVisible() {
        return !isInternationalSDK();
    }

    /**
     * A failure to reach the server (no connection, time-out, a dropped connection): code -3. An
     * SdkException is an answer of the server, with its own code.
     */
    public static boolean isNetWorkException(Throwable throwable) {
        return throwable instanceof IOException && !(throwable instanceof SdkException);
    }

    /**
     * Types that take only some amounts (PaymentType's available amounts).
     */
    public static boolean isSupportAmountLimit(PaymentType paymentType) {
        return paymentType.getAvailablePayAmounts().length > 0;
    }

    public static boolean isThirdPartyPayment(PaymentType paymentType) {
        return paymentType.getValue() >= THIRD_PARTY_PAYMENT_START;
    }

    /**
     * An http or https address; Tools.parseUrl gives anything else https://.
     */
    public static boolean isUrl(String input) {
        return URLUtil.isNetworkUrl(input);
    }
}
