/*
 * Pairs an account id with an entered code and the moment the app went to the background, so the
 * code can be treated as expired after a set interval.
 */
package tw.callevex.billing.core.beans;

import java.io.Serializable;

import tw.callevex.billing.core.constants.Constants;
import tw.callevex.billing.core.database.bean.Account;

public class SecurityCode implements Serializable {
	private String uid;
	private String code;
	private long intoBackGroundTimeMills;

	public String getUid() {
		return uid;
	}

	public String getCode() {
		return code;
	}

	public void setIntoBackGroundTimeMills(long intoBackGroundTimeMills) {
		this.intoBackGroundTimeMills = intoBackGroundTimeMills;
	}

	/**
	 * A time of 0 or less turns the check off; Math.abs keeps the elapsed time positive before it
	 * is compared with the Constants limit.
	 */
	public boolean isOverTimeLimit() {
		return intoBackGroundTimeMills > 0 &&
				(Math.abs(System.currentTimeMillis() - intoBackGroundTimeMills) >= Constants.getIntoBackgroundTimeMills());
	}

	public static SecurityCode create(Account account, String code) {
		SecurityCode securityCode = new SecurityCode();
		securityCode.uid = account.getId();
		securityCode.code = code;
		return securityCode;
	}
}
