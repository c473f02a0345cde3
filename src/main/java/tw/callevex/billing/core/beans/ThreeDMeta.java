/*
 * Describes a 3D verification redirect for binding a card, a recharge or a bill payment, filling
 * the inherited url, order id, product, account and amount from the matching server response. Each
 * public create first sets the url through the private create(String), then sets the ThreeDType so
 * callers can tell which flow started the redirect. toString serializes through
 * GSonUtils.toJsonWithExclude.
 */
package tw.callevex.billing.core.beans;

import tw.callevex.billing.annotation.Exclude;
import tw.callevex.billing.core.api.response.GashBindCardResponse;
import tw.callevex.billing.core.api.response.pay.DepositResponse;
import tw.callevex.billing.core.api.response.pay.PayBillResponse;
import tw.callevex.billing.core.beans.security.SecurityLockMeta;
import tw.callevex.billing.core.beans.security.meta.OrderMeta;
import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.libs.utils.GSonUtils;

public class ThreeDMeta extends OrderMeta {
  /**
   * Excluded like the inherited fields; it stays NONE unless one of the response-based create
   * methods sets it.
   */
  @Exclude
  private ThreeDType type = ThreeDType.NONE;

  public ThreeDType getType() {
    return type;
  }

  private ThreeDMeta() {
  }

  @Override
  public String toString() {
    return GSonUtils.toJsonWithExclude(this);
  }

  /**
   * Card binding takes no SecurityLockMeta, so the payment type and amount are not set here.
   */
  public static ThreeDMeta create(Account account, GashBindCardResponse response) {
    final ThreeDMeta meta = create(response.getRedirectUrl());
    meta.type = ThreeDType.BIND_CARD;
    meta.orderId = response.getOrderId();
    meta.product = response.getProduct();
    meta.account = account;
    return meta;
  }

  public static ThreeDMeta create(SecurityLockMeta securityLockMeta,
                                  DepositResponse response) {
    final Account account = securityLockMeta.getAccount();
    final ThreeDMeta threeDMeta = create(response.getRedirectUrl());
    threeDMeta.paymentType = securityLockMeta.getPayType();
    threeDMeta.type = ThreeDType.RECHARGE;
    threeDMeta.orderId = response.getOrderID();
    threeDMeta.amount = response.getAmount();
    threeDMeta.product = response.getProduct();
    threeDMeta.account = account;
    return threeDMeta;
  }

  /**
   * Same as the deposit variant except for the PAY type and the token copied from the response.
   */
  public static ThreeDMeta create(SecurityLockMeta securityLockMeta,
                                  PayBillResponse response) {
    final Account account = securityLockMeta.getAccount();
    final ThreeDMeta threeDMeta = create(response.getRedirectUrl());
    threeDMeta.paymentType = securityLockMeta.getPayType();
    threeDMeta.type = ThreeDType.PAY;
    threeDMeta.orderId = response.getOrderID();
    threeDMeta.amount = response.getAmount();
    threeDMeta.product = response.getProduct();
    threeDMeta.account = account;
    threeDMeta.token = response.getToken();
    return threeDMeta;
  }

  private static ThreeDMeta create(String url) {
    final ThreeDMeta meta = new ThreeDMeta();
    meta.url = url;
    return meta;
  }


  public enum ThreeDType {
    NONE,
    BIND_CARD,
    RECHARGE,
    PAY
  }
}
