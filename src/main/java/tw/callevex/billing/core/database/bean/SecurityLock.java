/*
 * Records a snapshot of a user's security code state, taken from the API User and keyed by user
 * ID. Type and status are kept as int codes and decoded through SecurityType and SecurityStatus.
 * The error count drives the invalid-PIN message.
 */
package tw.callevex.billing.core.database.bean;

import tw.callevex.billing.R;
import tw.callevex.billing.annotation.PrimaryKey;
import tw.callevex.billing.core.api.beans.User;
import tw.callevex.billing.core.database.sql.SqLiteObject;
import tw.callevex.billing.core.enums.SecurityStatus;
import tw.callevex.billing.core.enums.SecurityType;
import tw.renteria.login.core.utils.StringUtils;

public class SecurityLock extends SqLiteObject {
  @PrimaryKey private String uid;
  private int type;
  private int status;
  private int errorTimes;

  public SecurityType getType() {
    return SecurityType.findTypeByValue(type);
  }

  public void setStatus(SecurityStatus status) {
    this.status = status.getValue();
  }

  public SecurityStatus getStatus() {
    return SecurityStatus.findTypeByValue(status);
  }

  public void setErrorTimes(int errorTimes) {
    this.errorTimes = errorTimes;
  }

  /**
   * Empty for a zero or negative count; a count of 3 fills the invalid-PIN message with 3.
   */
  public String getDisplayErrorTimes() {
    String result = "";
    if (errorTimes > 0) {
      result = StringUtils.format(R.string.ID_InvalidPINCodeTimes, errorTimes);
    }
    return result;
  }

  public boolean hasErrorTimes() {
    return errorTimes > 0;
  }

  /**
   * SETTING, LONG_TIME_NOT_CHANGE and LOCKED count as in use; any other status, including NONE and
   * SETTING_LETTER, does not.
   */
  public boolean isUsed() {
    SecurityStatus securityStatus = getStatus();
    switch (securityStatus) {
      case SETTING:
      case LONG_TIME_NOT_CHANGE:
      case LOCKED:
        return true;
      default:
        return false;
    }
  }

  /**
   * This and the next check compare the raw code directly instead of decoding it first.
   */
  public boolean isIgnoreSecurityLock() {
    return status == SecurityStatus.SETTING_LETTER.getValue();
  }

  public boolean isNeedBindSecurityCode() {
    return status == SecurityStatus.NONE.getValue();
  }

  public static SecurityLock create(User user) {
    SecurityLock securityLock = new SecurityLock();
    securityLock.uid = user.getId();
    securityLock.type = user.getSecurityTypeValue();
    securityLock.status = user.getSecurityStatusValue();
    securityLock.errorTimes = user.getSecurityErrorTimes();
    return securityLock;
  }
}
