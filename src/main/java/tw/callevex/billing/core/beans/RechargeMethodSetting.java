/*
 * Bundles an account with its pay groups for choosing a recharge method; recharge questions are
 * answered through the account, with an empty list or false when the account is null.
 */
package tw.callevex.billing.core.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.core.database.bean.PaymentInfo;

public class RechargeMethodSetting implements Serializable {
  private Account account;
  private List<PayGroup> payGroups;

  public Account getAccount() {
    return account;
  }

  /**
   * With no account this returns a new empty list instead of null, so callers can iterate without
   * a check.
   */
  public List<PaymentInfo> getPayments() {
    return account != null ? account.getRechargePayments() : new ArrayList<>();
  }

  public boolean isEnableRecharge() {
    return account != null && account.isEnableRecharge();
  }

  public List<PayGroup> getPayGroups() {
    return payGroups;
  }

  public static RechargeMethodSetting create(Account account, List<PayGroup> payGroups) {
    final RechargeMethodSetting rechargeMethodSetting = new RechargeMethodSetting();
    rechargeMethodSetting.account = account;
    rechargeMethodSetting.payGroups = payGroups;
    return rechargeMethodSetting;
  }
}
