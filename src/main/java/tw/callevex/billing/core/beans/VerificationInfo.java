/*
 * Describes an SMS or email verification for an account: the type decides the apply type, the
 * timer key and whether this is a phone binding. The phone variant of create keeps the calling
 * code and the number separately, merges them for getPhoneNumber and reformats them for display
 * with libphonenumber.
 */
package tw.callevex.billing.core.beans;

import android.text.TextUtils;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.io.Serializable;

import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.core.enums.ApplyType;
import tw.callevex.billing.core.enums.TimerType;
import tw.callevex.billing.core.enums.VerificationType;
import tw.callevex.billing.libs.utils.CommonUtils;
import tw.renteria.login.core.utils.StringUtils;

public class VerificationInfo implements Serializable {
  private Account account;
  private VerificationType type = VerificationType.NONE;
  private String phoneNumber;
  private String number;
  private String callingCode;

  public VerificationType getType() {
    return type;
  }

  public ApplyType getApplyType() {
    return ApplyType.findTypeByVerificationType(type);
  }

  public String getPhoneNumber() {
    return phoneNumber;
  }

  public String getDisplayPhoneNumber() {
    return parsePhoneNumber(callingCode, number);
  }

  public boolean isBindPhone() {
    return type == VerificationType.SMS_BINDING_PHONE_NUMBER;
  }

  /**
   * Only EMAIL_FORGOT_SECURITY_CODE uses the email timer; every other type shares the SMS binding
   * timer key.
   */
  public String getVerifyTimerKey() {
    final TimerType timerType =
        type == VerificationType.EMAIL_FORGOT_SECURITY_CODE ? TimerType.EMAIL_FORGOT_SECURITY_CODE :
            TimerType.SMS_BINDING_PHONE_NUMBER;
    return account.getVerifyTimerKey(timerType);
  }

  public Account getAccount() {
    return account;
  }

  public boolean isEmailVerify() {
    return getType().isEmail();
  }

  public static VerificationInfo create(Account account, String callingCode, String number) {
    // Delegates with the SMS binding type, so isBindPhone is true; the account assignment that
    // follows repeats what the delegate already did.
    final VerificationInfo verificationInfo = create(account, VerificationType.SMS_BINDING_PHONE_NUMBER);
    verificationInfo.account = account;
    verificationInfo.callingCode = callingCode;
    verificationInfo.number = number;
    verificationInfo.phoneNumber = CommonUtils.getMergePhoneNumber(callingCode, number);
    return verificationInfo;
  }

  public static VerificationInfo create(Account account, VerificationType type) {
    final VerificationInfo verificationInfo = new VerificationInfo();
    verificationInfo.account = account;
    verificationInfo.type = type;
    return verificationInfo;
  }

  /**
   * Removes plus signs from the calling code and trims it, maps the numeric code to a region,
   * parses the number for that region and prints the plus sign, the country code and the national
   * number. For example, +886 with 912345678 gives +886 912345678. A code that is not all digits
   * gives an empty string, and so does any exception, such as an empty code, a null argument or a
   * number that cannot be parsed.
   */
  static String parsePhoneNumber(String callingCode, String number) {
    try {
      final String code = callingCode.replace("+", "").trim();
      if (TextUtils.isDigitsOnly(code)) {
        final String region = PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(Integer.parseInt(code));
        final Phonenumber.PhoneNumber phoneNumber = PhoneNumberUtil.getInstance().parse(number, region);
        return StringUtils.format("+%1$s %2$s", phoneNumber.getCountryCode(), phoneNumber.getNationalNumber());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }

}
