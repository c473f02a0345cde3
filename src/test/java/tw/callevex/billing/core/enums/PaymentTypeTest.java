/*
 * Checks PaymentType's value lookups and groupings over every constant, and the amount rules of
 * one fixed-amount type. The first test round-trips each value, checks that exactly the TEST_CARD_
 * names fall in the test-card value range, and checks each type's group against Validate.
 */
package tw.callevex.billing.core.enums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import tw.callevex.billing.libs.utils.Validate;

@RunWith(RobolectricTestRunner.class)
public class PaymentTypeTest {

    @Test
    public void everyCodeFindsItsTypeAndEveryTypeItsGroup() {
        // Both ends are inclusive, so a type given a value between them must be named TEST_CARD_.
        int head = PaymentType.TEST_CARD_AUTHORIZE.getValue();
        int foot = PaymentType.TEST_CARD_DECLINE_SLOWLY.getValue();
        for (PaymentType type : PaymentType.values()) {
            // Each value must map back to its own type, so no two types may share a value.
            assertEquals(type, PaymentType.findTypeByValue(type.getValue()));
            // Pay.isTestCard and PaymentInfo.isTestCard take the range for the test cards
            boolean inTestRange = type.getValue() >= head && type.getValue() <= foot;
            assertEquals(type.name(), type.name().startsWith("TEST_CARD_"), inTestRange);
            PayGroupType group = PayGroupType.findGroupByPaymentType(type);
            assertEquals(type.name(), type == PaymentType.NONE, group == PayGroupType.NONE);
            assertEquals(type.name(), Validate.isThirdPartyPayment(type), group.isThirdParty());
        }
        // An unknown value falls back to NONE.
        assertEquals(PaymentType.NONE, PaymentType.findTypeByValue(-5));
        // PaymentGetWay is looked up with the same number as PaymentType.
        assertEquals(PaymentGetWay.GASH_SERIAL_NO, PaymentGetWay.findTypeByValue(PaymentType.GASH_SERIAL_NO.getValue()));
    }

    @Test
    public void fixedAmountTypesTakeOnlyTheirAmounts() {
        PaymentType dcb = PaymentType.CODA_PAY_MY_DCB;
        assertTrue(Validate.isSupportAmountLimit(dcb));
        assertTrue(dcb.isSupportedAmount(new BigDecimal("10.00")));
        assertFalse(dcb.isSupportedAmount(new BigDecimal("7")));
        assertFalse(Validate.isSupportAmountLimit(PaymentType.CODA_PAY_MY_GRAB));
        // Only that the string is not empty is checked, not its wording.
        assertNotEquals("", dcb.getAvailablePayAmountsString());
    }
}
