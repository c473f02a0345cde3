package tw.callevex.billing.core.exceptions;

/**
 * Same -18 code and SdkResult slot as its parent, with nothing added.
 */
public class SlowPaymentException extends PaymentNotYetException {

    public SlowPaymentException() {
        super();
    }
}
