/*
 * Base state for a redirect to an external page: subclasses fill the product, account, amount and
 * url, while this class tracks a state flag, a retry counter and whether a card is bound during a
 * recharge. Every field is marked Exclude.
 */
package tw.callevex.billing.core.beans;

import android.text.TextUtils;

import java.io.Serializable;

import tw.callevex.billing.annotation.Exclude;
import tw.callevex.billing.core.api.beans.Product;
import tw.callevex.billing.core.database.bean.Account;

public abstract class RedirectMeta implements Serializable {
  @Exclude
  protected Product product;
  @Exclude
  protected Account account;
  @Exclude
  protected double amount;
  @Exclude
  protected String url;
  /**
   * -1 means no state has been set yet; only 0 counts as finished in isFinish.
   */
  @Exclude
  private int state = -1;
  @Exclude
  private int retrySize;
  @Exclude
  private boolean isBindCardByRecharge;

  public final void setState(int state) {
    this.state = state;
  }

  public final String getUrl() {
    return !TextUtils.isEmpty(url) ? url : "";
  }

  public double getAmount() {
    return amount;
  }

  public final Product getProduct() {
    return product;
  }

  public final Account getAccount() {
    return account;
  }

  public final String getUid() {
    return account != null ? account.getId() : "";
  }

  public void setBindCardByRecharge(boolean isBindCardByRecharge) {
    this.isBindCardByRecharge = isBindCardByRecharge;
  }

  public boolean isBindCardByRecharge() {
    return isBindCardByRecharge;
  }

  public void tryAgain() {
    retrySize++;
  }

  /**
   * Compares with equality, so this is true only once tryAgain has been called exactly 12 times.
   */
  public boolean isLastTry() {
    return retrySize == 12;
  }

  public final boolean isFinish() {
    // state 0 marks a finished redirect
    return state == 0;
  }

  public boolean isValidate() {
    return !TextUtils.isEmpty(url);
  }
}
