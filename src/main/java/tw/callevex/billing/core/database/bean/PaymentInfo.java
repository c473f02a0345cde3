/*
 * Builds and holds one payment method of a user, turning an API Pay record into an object keyed by
 * user ID and pay ID, and turning its stored int codes back into PaymentType, CardType, CardStatus
 * and PayGroupType values. Most display, icon and status getters derive from those codes. Status
 * checks also read the access pay options of an attached Account, which the factories never set,
 * so callers attach it with setAccount before asking for a status. Recharge lists reuse the same
 * factory under an SDK_-prefixed user ID, so their keys differ from those of the normal list.
 */
package tw.callevex.billing.core.database.bean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import tw.callevex.billing.R;
import tw.callevex.billing.annotation.Ignore;
import tw.callevex.billing.annotation.PrimaryKey;
import tw.callevex.billing.core.api.beans.Pay;
import tw.callevex.billing.core.api.beans.User;
import tw.callevex.billing.core.beans.Photo;
import tw.callevex.billing.core.beans.PriceRange;
import tw.callevex.billing.core.database.DataBase;
import tw.callevex.billing.core.database.DataBaseManager;
import tw.callevex.billing.core.database.sql.SqLiteObject;
import tw.callevex.billing.core.enums.CardStatus;
import tw.callevex.billing.core.enums.PayGroupType;
import tw.callevex.billing.core.enums.PayStatus;
import tw.callevex.billing.core.enums.PaymentType;
import tw.callevex.billing.core.widgets.cardform.utils.CardType;
import tw.renteria.login.core.utils.StringUtils;
import tw.callevex.billing.libs.utils.Tools;

public class PaymentInfo extends SqLiteObject {

  /**
   * Composite key "userID_payID": user "u1" and pay "p9" give "u1_p9". equals compares only this
   * field.
   */
  @PrimaryKey private String s_id;
  private String id;
  /**
   * The user ID with every "SDK_" removed, so a recharge entry and its normal counterpart report
   * the same uid.
   */
  private String uid;
  /**
   * Raw int codes, decoded again by the getters on each call rather than cached as enums.
   */
  private int type;
  private int cardType;
  private int cardStatus;
  private String name;
  private PlayPoints points;
  private PriceRange priceRange;
  private long updateTimeMills;


  /**
   * None of these four are set by the factories below; a fresh object has no account or option and
   * both flags are false until the setters run.
   */
  @Ignore private Account account;
  @Ignore private PayOption payOption;
  @Ignore private boolean isDefaultPay;
  @Ignore private boolean isRecharge;

  public PaymentType getType() {
    return PaymentType.findTypeByValue(type);
  }

  public CardType getCardType() {
    return CardType.findTypeByValue(cardType);
  }

  public PayGroupType getGroupType() {
    return PayGroupType.findGroupByPaymentType(getType());
  }

  public String getPrimaryID() {
    return s_id;
  }

  public String getId() {
    return id;
  }

  public String getUid() {
    return uid;
  }

  public CardStatus getCardStatus() {
    return CardStatus.findTypeByValue(cardStatus);
  }

  public void setRecharge(boolean recharge) {
    isRecharge = recharge;
  }

  /**
   * With no account attached, an empty option list is passed, so the status is judged without any
   * access options.
   */
  public PayStatus getStatus() {
    List list = new ArrayList<>();
    if (account != null) {
      list = account.getAccessPayOptions();
    }
    return PayStatus.findStatusByAccessOptions(this, list);
  }

  /**
   * Takes the same inputs as getStatus but resolves them through findStatusUnCheckPayRange;
   * isEnableRecharge compares this result to NORMAL.
   */
  public PayStatus getRechargeStatus() {
    List list = new ArrayList<>();
    if (account != null) {
      list = account.getAccessPayOptions();
    }
    return PayStatus.findStatusUnCheckPayRange(this, list);
  }

  public void setPayOption(PayOption payOption) {
    this.payOption = payOption;
  }

  public PayOption getPayOption() {
    return payOption;
  }

  /**
   * Credit cards show the circle icon of their card brand; every other group shows the icon of its
   * payment type.
   */
  public Photo getPhoto() {
    PayGroupType payGroupType = getGroupType();
    switch (payGroupType) {
      case CREDIT_CARD:
        CardType cardType = CardType.findTypeByValue(this.cardType);
        return Photo.create(cardType.getCircleDrawableRes());
      default:
        return Photo.create(getType().getDrawableRes());
    }
  }

  public PlayPoints getPoints() {
    return points;
  }

  public void setPoints(PlayPoints points) {
    this.points = points;
  }

  public void setUpdateTimeMills(long updateTimeMills) {
    this.updateTimeMills = updateTimeMills;
  }

  /**
   * NORMAL and any status not listed fall to the default and yield an empty string. The
   * PAY_RANGE_NOT_ENABLE text comes from the price range, worded for recharge or payment according
   * to isRecharge.
   */
  public String getDisplayPayStatus() {
    PayStatus payStatus = getStatus();
    switch (payStatus) {
      case EXPIRED:
        return StringUtils.getString(R.string.ID_CreditCardExpired);
      case MAINTENANCE:
        return StringUtils.getString(R.string.ID_PaymentMethodUnderMaintenance);
      case NOT_SUPPORT_TO_PAY_OR_TOP_UP:
        return StringUtils.getString(R.string.ID_PaymentMethodNotSupported);
      case NOT_SUPPORT_REGION:
        // GASH credit cards get a Taiwan-only message instead of the generic region message.
        return getType() == PaymentType.GASH_CREDIT_CARD
            ? StringUtils.getString(R.string.ID_TaiwanOnlyCard)
            : StringUtils.getString(R.string.ID_RegionNotSupported);
      case SERVICE_SUSPENSION:
        return StringUtils.getString(R.string.ID_TemporarilySuspended);
      case INSUFFICIENT_AMOUNT:
        return StringUtils.getString(R.string.ID_InsufficientBalance);
      case PAY_RANGE_NOT_ENABLE:
        return priceRange.getDisplayPriceRange(isRecharge);
      case AMOUNT_NOT_SUPPORT:
        return StringUtils.getString(R.string.ID_AmountUnsupported);
      default:
        return "";
    }
  }

  /**
   * This differs from getDisplayPayStatus only for AMOUNT_NOT_SUPPORT, where the alert lists the
   * amounts the payment type accepts.
   */
  public String getDisplayAlertPayStatus() {
    PayStatus payStatus = getStatus();
    if (payStatus == PayStatus.AMOUNT_NOT_SUPPORT) {
      PaymentType paymentType = getType();
      String availablePayAmounts = paymentType.getAvailablePayAmountsString();
      return StringUtils.format(R.string.ID_SupportedAmountsNotice, availablePayAmounts);
    } else {
      return getDisplayPayStatus();
    }
  }

  /**
   * Credit cards read as brand name then stored name, so brand "B" and name "N" give "B N". For
   * points, the currency code comes from the account's country and is empty when no account is
   * attached.
   */
  public String getDisplayName() {
    PayGroupType payGroupType = getGroupType();
    switch (payGroupType) {
      case CREDIT_CARD:
        return StringUtils.format("%1$s %2$s", getCardType().getDisplayName(), name);
      case POINTS:
        String currencyCode = "";
        if (account != null) currencyCode = Tools.getCurrencyCode(account.getCountryCode());
        return Tools.getDisplayPointName(currencyCode);
      default:
        return getType().getDisplayName();
    }
  }

  /**
   * A zero balance is shown when no PlayPoints are held.
   */
  public String getDisplayRemainPoint() {
    BigDecimal money = BigDecimal.ZERO;
    PlayPoints playPoints = getPoints();
    if (playPoints != null) {
      money = Tools.getAmount(playPoints.getMoney());
    }
    return StringUtils.format(R.string.ID_Balance, money);
  }

  public void setPriceRange(PriceRange priceRange) {
    this.priceRange = priceRange;
  }

  public PriceRange getPriceRange() {
    return priceRange;
  }

  public void setAccount(Account account) {
    this.account = account;
  }

  public Account getAccount() {
    return account;
  }

  public void setDefaultPay(boolean defaultPay) {
    isDefaultPay = defaultPay;
  }

  public boolean isDefaultPay() {
    return isDefaultPay;
  }

  public boolean isPlayPoint() {
    return type == PaymentType.PLAY_POINTS.getValue();
  }

  /**
   * Relies on every test card type value lying between TEST_CARD_AUTHORIZE and
   * TEST_CARD_DECLINE_SLOWLY, both ends included.
   */
  public boolean isTestCard() {
    int head = PaymentType.TEST_CARD_AUTHORIZE.getValue();
    int foot = PaymentType.TEST_CARD_DECLINE_SLOWLY.getValue();
    return type >= head && type <= foot;
  }

  public boolean isEnableUse() {
    return getStatus() == PayStatus.NORMAL;
  }

  public boolean isRecharge() {
    return isRecharge;
  }

  public boolean isEnableRecharge() {
    return getRechargeStatus() == PayStatus.NORMAL;
  }

  @Override public boolean equals(Object obj) {
    if (obj instanceof PaymentInfo) {
      return ((PaymentInfo) obj).s_id.equals(s_id);
    } else {
      return super.equals(obj);
    }
  }

  public static List<PaymentInfo> create(String userID, List<Pay> payList) {
    List<PaymentInfo> paymentInfoList = new ArrayList<>();
    for (Pay pay : payList) {
      paymentInfoList.add(PaymentInfo.create(userID, pay));
    }
    return paymentInfoList;
  }

  public static List<PaymentInfo> create(User user) {
    return create(user.getId(), user.getPayList());
  }

  public static List<PaymentInfo> createRechargePays(User user) {
    return createRechargePays(user.getId(), (user.getRechargePayList()));
  }

  /**
   * Each entry is keyed under "SDK_" plus the user ID: user "u1" and pay "p9" give key
   * "SDK_u1_p9", while uid stays "u1".
   */
  public static List<PaymentInfo> createRechargePays(String userID, List<Pay> payList) {
    List<PaymentInfo> paymentInfoList = new ArrayList<>();
    String rechargeUserID = createRechargePayID(userID);
    for (Pay pay : payList) {
      paymentInfoList.add(PaymentInfo.create(rechargeUserID, pay));
    }
    return paymentInfoList;
  }

  /**
   * The PlayPoints ID is the possibly prefixed userID, so every pay created for one user gets the
   * same points ID.
   */
  public static PaymentInfo create(String userID, Pay pay) {
    String name = pay.getName();

    PaymentInfo paymentInfo = new PaymentInfo();
    paymentInfo.s_id = userID + "_" + pay.getId();
    paymentInfo.id = pay.getId();
    paymentInfo.uid = userID.replace("SDK_", "");
    paymentInfo.type = pay.getTypeValue();
    paymentInfo.cardStatus = pay.getStatus();
    paymentInfo.cardType = pay.getCardTypeValue();
    paymentInfo.points = PlayPoints.create(userID, pay.getPoints());
    paymentInfo.priceRange = PriceRange.crete(pay);

    long updateTimeMills = pay.getUpdateTimeMills();
    // For test cards, a row already stored under the same key keeps its earlier update time
    // instead of the one sent with the pay. This is the only branch of the factory that reads the
    // database.
    if (pay.isTestCard()) {
      DataBaseManager dataBase = DataBase.edit();
      PaymentInfo oldPaymentInfo = dataBase.getPaymentInfo(paymentInfo.s_id);
      if (oldPaymentInfo != null) updateTimeMills = oldPaymentInfo.updateTimeMills;
    }
    paymentInfo.updateTimeMills = updateTimeMills;
    paymentInfo.name = name;
    return paymentInfo;
  }

  public static PaymentInfo createDefault(String userID) {
    return createDefault(userID, PaymentType.NONE);
  }

  /**
   * Placeholder entries are keyed by enum name, as in "u1_NONE". The uid is not stripped of
   * "SDK_", and id, points and price range stay unset.
   */
  public static PaymentInfo createDefault(String userID, PaymentType type) {
    PaymentInfo paymentInfo = new PaymentInfo();
    paymentInfo.s_id = userID + "_" + type.name();
    paymentInfo.uid = userID;
    paymentInfo.type = type.getValue();
    paymentInfo.name = type.getDisplayName();
    return paymentInfo;
  }

  public static String createRechargePayID(String userID) {
    return "SDK_" + userID;
  }
}
