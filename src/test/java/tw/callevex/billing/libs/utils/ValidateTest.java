/*
 * Checks Validate's static rules, one group per test. The groups are text inputs (bonus receivers,
 * country codes, web URLs and intent deep links), which exceptions count as failing to reach the
 * server, and which pay options and get ways are supported.
 */
package tw.callevex.billing.libs.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.SocketTimeoutException;

import tw.callevex.billing.core.database.bean.PayOption;
import tw.callevex.billing.core.enums.PaymentGetWay;
import tw.callevex.billing.core.enums.PaymentType;
import tw.callevex.billing.core.exceptions.ApiException;
import tw.callevex.billing.core.exceptions.SdkException;

@RunWith(RobolectricTestRunner.class)
public class ValidateTest {

    @Test
    public void inputRules() {
        // A 10-digit and an 11-digit number pass, while four digits and an empty string do not.
        assertTrue(Validate.isBonusReceiverValid("0912345678"));
        assertTrue(Validate.isBonusReceiverValid("60123456789"));
        assertFalse(Validate.isBonusReceiverValid("0912"));
        assertFalse(Validate.isBonusReceiverValid(""));
        assertTrue(Validate.isCountryCorrect("TW"));
        assertFalse(Validate.isCountryCorrect("ZZ"));
        assertTrue(Validate.isUrl("https://pay.example.com/a"));
        // Without a scheme the string is not a URL.
        assertFalse(Validate.isUrl("pay.example.com"));
        assertTrue(Validate.isDeepLink("intent://pay#Intent;scheme=shopee;end"));
        // A web URL is not a deep link.
        assertFalse(Validate.isDeepLink("https://pay.example.com"));
    }

    @Test
    public void onlyFailuresToReachTheServerAreNetworkErrors() {
        // SocketTimeoutException is itself an IOException.
        assertTrue(Validate.isNetWorkException(new SocketTimeoutException()));
        assertTrue(Validate.isNetWorkException(new IOException()));
        // An error the server answered with, wrapped as an SdkException, is not a network error.
        assertFalse(Validate.isNetWorkException(SdkException.create(new ApiException(16))));
        assertFalse(Validate.isNetWorkException(new IllegalStateException()));
    }

    @Test
    public void payRules() {
        // The GASH_CREDIT_CARD option counts as a locally bound card and the EC_CREDIT_CARD one
        // does not.
        assertTrue(Validate.isLocaleBindCreditCard(PayOption.create("u1", PaymentType.GASH_CREDIT_CARD.getValue())));
        assertFalse(Validate.isLocaleBindCreditCard(PayOption.create("u1", PaymentType.EC_CREDIT_CARD.getValue())));
        assertTrue(Validate.isGetWaySupport(PaymentGetWay.YOE_SERIAL_NO));
        assertFalse(Validate.isGetWaySupport(PaymentGetWay.NONE));
    }
}
