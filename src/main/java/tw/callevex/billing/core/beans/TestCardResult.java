/*
 * Turns a bill result into the outcome of a test card payment. The payment type picks the alert
 * image and the success message, while a stored exception marks failure and supplies the message
 * instead. create copies the type and keeps the bill's cause unless that cause's code is 100.
 */
package tw.callevex.billing.core.beans;

import java.io.Serializable;

import tw.callevex.billing.R;
import tw.callevex.billing.core.beans.result.pay.BillResult;
import tw.callevex.billing.core.enums.PaymentType;
import tw.callevex.billing.core.exceptions.GeneralException;
import tw.renteria.login.core.utils.StringUtils;

public class TestCardResult implements Serializable {
	private PaymentType type = PaymentType.NONE;
	private GeneralException exception;

	private TestCardResult() {
	}

	public PaymentType getType() {
		return type;
	}

	public boolean isSuccess() {
		return exception == null;
	}

	/**
	 * The image depends only on the type, not on success; any type other than the four test card
	 * types gets the payment error image.
	 */
	public Photo getPhoto() {
		switch (type) {
			case TEST_CARD_AUTHORIZE:
				return Photo.create(R.drawable.image_alert_payment_success);
			case TEST_CARD_DECLINE:
				return Photo.create(R.drawable.image_alert_payment_error);
			case TEST_CARD_AUTHORIZE_SLOWLY:
				return Photo.create(R.drawable.image_alert_later_success);
			case TEST_CARD_DECLINE_SLOWLY:
				return Photo.create(R.drawable.image_alert_later_error);
			default:
				return Photo.create(R.drawable.image_alert_payment_error);
		}
	}

	/**
	 * On failure the exception message is returned whatever the type; on success, a type that is
	 * not listed gives the literal unknown.
	 */
	public String getDisplayMessage() {
		if (isSuccess()) {
			switch (type) {
				case TEST_CARD_AUTHORIZE:
					return StringUtils.getString(R.string.ID_PaymentSuccessful);
				case TEST_CARD_DECLINE:
					return StringUtils.getString(R.string.ID_PaymentCanceled);
				case TEST_CARD_AUTHORIZE_SLOWLY:
					return StringUtils.getString(R.string.ID_PurchaseCompletedFewMinutes);
				case TEST_CARD_DECLINE_SLOWLY:
					return StringUtils.getString(R.string.ID_PurchaseCanceledFewMinutes);
				default:
					return "unknown";
			}
		} else {
			return getErrorMessage();
		}
	}

	public String getErrorMessage() {
		return exception != null ? exception.getMessage() : "";
	}

	public GeneralException getException() {
		return exception;
	}

	public static TestCardResult create(BillResult billResult) {
		final TestCardResult testCardResult = new TestCardResult();
		testCardResult.type = billResult.getPayType();
		// A null cause also leaves exception null, so isSuccess returns true.
		final GeneralException cause = billResult.getCause();
		// code 100 is not treated as a failure
		if (cause != null && cause.getCode() != 100) {
			testCardResult.exception = cause;
		}
		return testCardResult;
	}
}
