/*
 * Takes a snapshot of an account's country code, its language tag and the currency code that Tools
 * derives from that country.
 */
package tw.callevex.billing.core.beans;

import java.io.Serializable;

import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.libs.utils.Tools;

public class UserCurrency implements Serializable {
  //當前貨幣
  private String currencyCode;
  //會員國家代碼
  private String country;
  private String languageTag;

  public String getCountry() {
    return country;
  }

  public String getCurrencyCode() {
    return currencyCode;
  }

  public String getLanguageTag() {
    return languageTag;
  }

  /**
   * The country code is read twice, once for the currency lookup and once to be stored as country.
   */
  public static UserCurrency create(Account account) {
    final UserCurrency userCurrency = new UserCurrency();
    userCurrency.currencyCode = Tools.getCurrencyCode(account.getCountryCode());
    userCurrency.country = account.getCountryCode();
    userCurrency.languageTag = account.getLanguageTag();
    return userCurrency;
  }
}
