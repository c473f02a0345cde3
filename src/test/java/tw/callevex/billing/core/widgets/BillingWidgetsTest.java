/*
 * Builds the billing widgets on a themed context with no activity, drives them by setting or
 * appending text, and records their listener calls in lists. The card-form checks read
 * getCreditCardInfo, which is null while the form is invalid. The PIN and verification-code tests
 * check when the completion callbacks fire, and the wheel test turns a WheelView through settle
 * and reads the index it reports.
 */
package tw.callevex.billing.core.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import tw.callevex.billing.R;
import tw.callevex.billing.core.widgets.cardform.CardForm;
import tw.callevex.billing.core.widgets.cardform.beans.CreditCardInfo;
import tw.callevex.billing.core.widgets.cardform.utils.CardType;
import tw.callevex.billing.core.widgets.verifiycode.VerificationAction;
import tw.callevex.billing.core.widgets.verifiycode.VerificationCodeEditText;
import tw.callevex.billing.core.widgets.wheel.WheelAdapter;
import tw.callevex.billing.core.widgets.wheel.WheelView;

@RunWith(RobolectricTestRunner.class)
public class BillingWidgetsTest {
    /**
     * Wrapped in the app's theme so the widgets' style attributes resolve when they inflate.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppThemeBright);

    /**
     * setText replaces the whole field, so each call gives the form a complete new value.
     */
    private static void type(CardForm form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    @Test
    public void cardFormIsValidOnlyForAnAllowedRightNumberFutureDateAndFullCode() {
        CardForm form = new CardForm(context);
        List<Boolean> valid = new ArrayList<>();
        // The listener hears only changes of validity: true when the CVV completes the form, false
        // for the wrong check digit, and no call while the 15-digit number with a three-figure
        // code stays invalid. It then hears true at four figures and false for the past date.
        form.setOnCardFormValidListener(valid::add);
        type(form, R.id.edit_credit, "4111111111111111");
        type(form, R.id.edit_date, "1299");
        type(form, R.id.edit_cvv, "123");
        CreditCardInfo info = form.getCreditCardInfo();
        assertEquals("4111111111111111", info.getCardNumber());
        assertEquals("1299", info.getDate());
        assertEquals("123", info.getCode());
        // wrong check digit
        type(form, R.id.edit_credit, "4111111111111112");
        assertNull(form.getCreditCardInfo());
        // American Express wants four figures of code
        type(form, R.id.edit_credit, "378282246310005");
        type(form, R.id.edit_cvv, "123");
        assertNull(form.getCreditCardInfo());
        type(form, R.id.edit_cvv, "1234");
        assertEquals("1234", form.getCreditCardInfo().getCode());
        // a month gone by
        type(form, R.id.edit_date, "0120");
        assertNull(form.getCreditCardInfo());
        assertEquals(Arrays.asList(true, false, true, false), valid);
    }

    @Test
    public void cardFormRefusesBrandsNotAllowedButTakesTestCards() {
        CardForm form = new CardForm(context);
        // Only CardType.VISA is allowed, but numbers set as test cards are taken whatever their
        // type.
        form.setAllowTypes(Collections.singletonList(CardType.VISA));
        form.setTestCreditCards("3566111111111113");
        type(form, R.id.edit_date, "1299");
        type(form, R.id.edit_cvv, "123");
        // A CardType.MASTERCARD number is refused as not allowed.
        type(form, R.id.edit_credit, "5555555555554444");
        assertNull(form.getCreditCardInfo());
        type(form, R.id.edit_credit, "3566111111111113");
        assertEquals("3566111111111113", form.getCreditCardInfo().getCardNumber());
        // findTypeByValue round-trips a value and falls back to UNKNOWN for 99.
        assertEquals(CardType.MASTERCARD, CardType.findTypeByValue(CardType.MASTERCARD.getValue()));
        assertEquals(CardType.UNKNOWN, CardType.findTypeByValue(99));
    }

    @Test
    public void pinEntryAsksTwiceWithDoubleCheckAndOnceWithout() {
        PinEntryEditText pin = new PinEntryEditText(context);
        List<String> entered = new ArrayList<>();
        pin.setMaxLength(6);
        pin.setDoubleCheck(true);
        pin.setOnPinEnteredListener(new PinEntryEditText.OnPinEnteredListener() {
            @Override
            public boolean onEnteredFirstTime() {
                entered.add("first");
                return true;
            }

            @Override
            public boolean onEnteredComplete(String first, String second) {
                entered.add(first + "/" + second);
                return true;
            }
        });
        pin.getText().append("12345");
        assertTrue(entered.isEmpty());
        // The sixth digit calls onEnteredFirstTime, and its true return empties the field for the
        // second entry.
        pin.getText().append("6");
        assertEquals("", pin.getText().toString());
        // The second full entry hands both strings to onEnteredComplete.
        pin.getText().append("654321");
        assertEquals(Arrays.asList("first", "123456/654321"), entered);

        pin.setDoubleCheck(false);
        // Without double check, the one-argument onEnteredComplete is called instead.
        pin.setOnPinEnteredListener(new PinEntryEditText.OnPinEnteredListener() {
            @Override
            public boolean onEnteredComplete(String pinCode) {
                entered.add(pinCode);
                return false;
            }
        });
        // Seven digits are appended but only six are taken, so entered gets 111111 as its third
        // item.
        pin.getText().append("1111119");
        assertEquals("111111", entered.get(2));
        // false keeps the digits in the field
        assertEquals("111111", pin.getText().toString());
    }

    @Test
    public void verificationCodeCompletesAtItsFigures() {
        VerificationCodeEditText code = new VerificationCodeEditText(context);
        List<String> completed = new ArrayList<>();
        code.setFigures(4);
        code.setOnVerificationCodeChangedListener(new VerificationAction.OnVerificationCodeChangedListener() {
            @Override
            public void onVerCodeChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void onInputCompleted(CharSequence text) {
                completed.add(text.toString());
            }
        });
        code.getText().append("123");
        assertTrue(completed.isEmpty());
        // Appending two more would make five characters, yet completion comes once with four, so
        // the field holds no more than its figures.
        code.getText().append("45");
        assertEquals(Collections.singletonList("1234"), completed);
    }

    private static int settle(WheelView wheel, float rows) {
        // A one-element array lets the lambda write the index back; -1 stays if no item is
        // reported.
        int[] selected = {-1};
        wheel.setOnItemSelectedListener((w, index) -> selected[0] = index);
        wheel.setTotalScrollY(wheel.getItemHeight() * rows);
        wheel.getHandler().sendEmptyMessage(2000);
        // One second of looper time lets the wheel finish coming to rest.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return selected[0];
    }

    @Test
    public void wheelComesToRestOnTheNearestItemWithinItsEnds() {
        WheelView wheel = new WheelView(context);
        wheel.setAdapter(new WheelAdapter<String>() {
            private final List<String> items = Arrays.asList("a", "b", "c", "d", "e");

            public int getItemsCount() { return items.size(); }

            public String getItem(int index) { return items.get(index); }

            public int indexOf(String o) { return items.indexOf(o); }
        });
        wheel.setCurrentItem(2);
        // From index 2, 1.4 rows down settles on the nearest item, index 3.
        assertEquals(3, settle(wheel, 1.4f));
        wheel.setCurrentItem(2);
        // -7 rows would go past the first item, so the wheel stops at index 0.
        assertEquals(0, settle(wheel, -7f));
        wheel.setCyclic(true);
        wheel.setCurrentItem(0);
        // With the wheel cyclic, one row up from index 0 wraps to the last of the five items,
        // index 4.
        assertEquals(4, settle(wheel, -1f));
    }
}
