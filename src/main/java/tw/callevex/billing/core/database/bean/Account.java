/*
 * Holds a signed-in user's profile, payment options, allowed card types and security lock, built
 * from a server User by update and extended by create(LoginResponse) with the login key. update
 * overwrites the profile fields and rebuilds the child lists, but leaves key, defaultPay,
 * pointPay, bonusReceiver and the verification fields as they were, so those survive a refresh.
 * Fields marked Ignore, such as payments, the default pays and the verification state, are set by
 * update or by callers through setters. Most getters turn a missing value into a default: an empty
 * list, a built PaymentInfo, a fallback country or a BonusReceiver built on the spot.
 */
package tw.callevex.billing.core.database.bean;

import android.text.TextUtils;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import tw.callevex.billing.R;
import tw.callevex.billing.annotation.Ignore;
import tw.callevex.billing.annotation.PrimaryKey;
import tw.callevex.billing.core.api.beans.User;
import tw.callevex.billing.core.api.response.LoginResponse;
import tw.callevex.billing.core.beans.Photo;
import tw.callevex.billing.core.constants.Constants;
import tw.callevex.billing.core.database.sql.SqLiteList;
import tw.callevex.billing.core.database.sql.SqLiteObject;
import tw.callevex.billing.core.enums.AccountStatus;
import tw.callevex.billing.core.enums.LoginType;
import tw.callevex.billing.core.enums.PaymentType;
import tw.callevex.billing.core.enums.SecurityStatus;
import tw.callevex.billing.core.enums.TimerType;
import tw.callevex.billing.core.enums.VerificationType;
import tw.callevex.billing.core.widgets.cardform.utils.CardType;
import tw.callevex.billing.libs.utils.Tools;

public class Account extends SqLiteObject {

    @PrimaryKey
    private String id;
    private String name = "";
    private String phoneNumber = "";
    private String mail = "";
    /**
     * Session key from the login response; only create(LoginResponse) sets it.
     */
    private String key;
    private String photo;
    private String locale = "";
    private String country = "";
    @Ignore
    private String verificationCode;
    /**
     * Raw AccountStatus value; getStatus and isTester compare against it.
     */
    private int status;
    private int type = LoginType.NONE.getValue();
    /**
     * Stamped with the current time on every update call.
     */
    private long lastLoginTimeMills;
    private SecurityLock securityLock;
    private SqLiteList<PayOption> payOptions;
    private SqLiteList<AllowCard> allowCards;
    private boolean isEnableOcr;

    @Ignore
    private boolean isClosePage;
    @Ignore
    private VerificationType verificationType = VerificationType.NONE;
    @Ignore
    private List<PaymentInfo> payments;
    @Ignore
    private List<PaymentInfo> rechargePayments;
    @Ignore
    private PaymentInfo defaultPay;
    @Ignore
    private PaymentInfo pointPay;
    @Ignore
    private BonusReceiver bonusReceiver;

    /**
     * Sets NONE explicitly, the same value the field initializer gives; all other fields keep
     * their defaults, so id and key stay null.
     */
    public static Account create() {
        Account account = new Account();
        account.type = LoginType.NONE.getValue();
        return account;
    }

    public static Account create(LoginResponse response) {
        User user = response.getUser();
        // The key is set after update because update never touches it; that lets update also
        // refresh a stored account without dropping its key.
        Account account = update(new Account(), user);
        account.key = response.getKey();
        return account;
    }

    /**
     * Mutates and returns the given account, so callers can pass a fresh or a stored instance.
     * Strings are copied as the user gives them, so a null from the user replaces the empty-string
     * defaults.
     */
    public static Account update(Account account, User user) {
        account.id = user.getId();
        account.name = user.getName();
        account.type = user.getType();
        account.status = user.getStatus();
        account.phoneNumber = user.getPhoneNumber();
        account.mail = user.getMail();
        account.photo = user.getPhoto();
        account.locale = user.getLocale();
        account.country = user.getCountry();
        account.payOptions = PayOption.create(user);
        account.allowCards = AllowCard.create(user);
        account.securityLock = SecurityLock.create(user);
        account.payments = PaymentInfo.create(user);
        account.rechargePayments = PaymentInfo.createRechargePays(user);
        account.lastLoginTimeMills = System.currentTimeMillis();
        account.isEnableOcr = user.isEnableOcr();
        return account;
    }

    public String getId() {
        return id;
    }

    public int getTypeValue() {
        return type;
    }

    public LoginType getType() {
        return LoginType.findTypeByValue(type);
    }

    public String getName() {
        return name;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getMail() {
        return mail;
    }

    public String getKey() {
        return key;
    }

    public String getLanguageTag() {
        return locale;
    }

    public String getCountryCode() {
        // A null or empty country falls back to the country of Constants.DEFAULT_LOCALE, so this
        // method, getCountryName and isInternational still get a code for accounts without one.
        return !TextUtils.isEmpty(country) ? country : Constants.DEFAULT_LOCALE.getCountry();
    }

    public String getCountryName() {
        return Tools.getCountryName(getCountryCode());
    }

    public void setDefaultPay(PaymentInfo defaultPay) {
        this.defaultPay = defaultPay;
    }

    public void setPointPay(PaymentInfo pointPay) {
        this.pointPay = pointPay;
    }

    public PaymentInfo getPointPay() {
        if (Objects.nonNull(pointPay)) {
            return pointPay;
        }
        // Not cached: each call while pointPay is unset builds a new default PLAY_POINTS
        // PaymentInfo for this id.
        return PaymentInfo.createDefault(id, PaymentType.PLAY_POINTS);
    }

    public PaymentInfo getDefaultPay() {
        if (Objects.nonNull(defaultPay)) {
            return defaultPay;
        }
        // Not cached: each call while defaultPay is unset builds a new default PaymentInfo for
        // this id.
        return PaymentInfo.createDefault(id);
    }

    public double getRemainPoints() {
        // Unlike getDefaultPay, this does not fall back to a built default; with no defaultPay it
        // returns 0.
        return Objects.nonNull(defaultPay) ?
            defaultPay.getPoints().getMoney() : 0;
    }

    public List<PaymentInfo> getPaymentList() {
        // The fallback list is new on each call, so adding to it stores nothing on the account.
        return Objects.nonNull(payments) ? payments : new ArrayList<>();
    }

    public List<PaymentInfo> getRechargePayments() {
        return Objects.nonNull(rechargePayments) ? rechargePayments : new ArrayList<>();
    }

    public void setPayments(List<PaymentInfo> payments) {
        this.payments = payments;
    }

    public void setRechargePayments(List<PaymentInfo> rechargePayments) {
        this.rechargePayments = rechargePayments;
    }

    public void setVerificationType(VerificationType verificationType) {
        this.verificationType = verificationType;
    }

    public VerificationType getVerificationType() {
        return verificationType;
    }

    public PaymentInfo getLastBindingPaymentInfo() {
        // Takes the first entry of payments, in the order PaymentInfo.create or setPayments gave;
        // null when the list is null or empty.
        return (Objects.nonNull(payments) && payments.size() > 0) ?
            payments.get(0) : null;
    }

    public AccountStatus getStatus() {
        return AccountStatus.findStatusByValue(status);
    }

    public boolean isTester() {
        return status == AccountStatus.TESTER.getValue();
    }

    public List<PayOption> getAccessPayOptions() {
        return Objects.nonNull(payOptions) ? payOptions : new ArrayList<>();
    }

    public List<AllowCard> getAllowCards() {
        return Objects.nonNull(allowCards) ? allowCards : new ArrayList<>();
    }

    public List<CardType> getAllowCardTypes() {
        List<CardType> cardTypes = new ArrayList<>();
        for (AllowCard allowCard : getAllowCards())
            cardTypes.add(allowCard.getType());
        return cardTypes;
    }

    public Photo getPhoto() {
        // Starts from the bundled free-user drawable. APPLE logins get a bitmap drawn from this
        // account by Tools.createNamePhotoBitmap, keyed by id. Other logins use the stored photo
        // string as both source and key when it is non-empty. Every result is circle-cropped.
        Photo photo = Photo.create(R.drawable.pic_user_free);
        switch (getType()) {
            case APPLE:
                photo = Photo.create(Tools.createNamePhotoBitmap(this), getId());
                break;
            default:
                if (!TextUtils.isEmpty(this.photo)) {
                    photo = Photo.create(this.photo, this.photo);
                }
                break;
        }
        photo.setTransformation(new CircleCrop());
        return photo;
    }

    public boolean isBindPay() {
        return Objects.nonNull(defaultPay);
    }

    public boolean isInternational() {
        // Compares with the code of Locale.TAIWAN, "TW": a country of "JP" gives true and "TW"
        // gives false, while an empty country is judged by the default locale's country.
        return !getCountryCode().equals(Locale.TAIWAN.getCountry());
    }

    public boolean isBindPhone() {
        return !TextUtils.isEmpty(phoneNumber);
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setClosePage(boolean closePage) {
        isClosePage = closePage;
    }

    public boolean isClosePage() {
        return isClosePage;
    }

    public void setBonusReceiver(BonusReceiver bonusReceiver) {
        this.bonusReceiver = bonusReceiver;
    }

    public BonusReceiver getBonusReceiver() {
        // Falls back to a receiver for this id parsed from an empty number; it is not stored, so
        // only setBonusReceiver keeps one.
        return Objects.nonNull(bonusReceiver) ?
            bonusReceiver : BonusReceiver.create(id, "");
    }

    public String getVerifyTimerKey(TimerType type) {
        // Joins id and the enum constant name with no separator, giving one timer key per account
        // and timer type.
        return id + type.name();
    }

    public SecurityLock getSecurityLock() {
        return securityLock;
    }

    public void setSecurityLockStatus(SecurityStatus status) {
        // Calls securityLock directly, with no null test like the lock checks below, so the lock
        // must already exist.
        securityLock.setStatus(status);
    }

    public boolean isBindSecurityCode() {
        return Objects.nonNull(securityLock)
            && securityLock.isUsed();
    }

    public boolean isIgnoreSecurityLock() {
        return Objects.nonNull(securityLock)
            && securityLock.isIgnoreSecurityLock();
    }

    public boolean isNeedBindSecurityCode() {
        return Objects.nonNull(securityLock)
            && securityLock.isNeedBindSecurityCode();
    }

    public boolean isEnableRecharge() {
        // Recharge is offered only when update or setRechargePayments left at least one recharge
        // PaymentInfo.
        return Objects.nonNull(rechargePayments)
            && rechargePayments.size() > 0;
    }

    public boolean isLock() {
        // True only for a present lock whose status is LOCKED; a missing lock counts as unlocked.
        return Objects.nonNull(securityLock)
            && securityLock.getStatus() == SecurityStatus.LOCKED;
    }

    public boolean isEnableOcr() {
        return isEnableOcr;
    }

}
