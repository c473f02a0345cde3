/*
 * Checks how SdkModel.checkPhoneNumber reports to its listener for a valid, a short and an empty
 * number. A proxy listener logs the method name and first argument of each call in order, so one
 * list comparison checks both which callbacks fired and in what sequence.
 */
package tw.callevex.billing.core.design;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tw.callevex.billing.core.beans.VerificationInfo;
import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.core.enums.VerificationType;
import tw.callevex.billing.core.exceptions.GeneralException;

@RunWith(RobolectricTestRunner.class)
public class SdkModelTest {
    private final List<String> calls = new ArrayList<>();
    private final List<Object> args = new ArrayList<>();
    private final SdkModel model = new SdkModel((ISdkStateListener) Proxy.newProxyInstance(
            ISdkStateListener.class.getClassLoader(), new Class<?>[]{ISdkStateListener.class},
            (proxy, method, a) -> {
                calls.add(method.getName());
                // Methods with no arguments log null, which keeps args aligned with calls by
                // index.
                args.add(a == null ? null : a[0]);
                return null;
            }));

    /** The phone screen gives the calling code first, then the number (the presenter's names are swapped). */
    @Test
    public void checkPhoneNumberAcceptsAValidNumberAndRefusesOthers() {
        Account account = Account.create();
        model.checkPhoneNumber(account, "+886", "912345678");
        model.checkPhoneNumber(account, "+886", "12345");
        model.checkPhoneNumber(account, "+886", "");

        assertEquals(Arrays.asList("onNeedInputVerificationCode", "onCheckPhoneNumberFailed", "onCheckPhoneNumberFailed"), calls);
        VerificationInfo info = (VerificationInfo) args.get(0);
        assertEquals(VerificationType.SMS_BINDING_PHONE_NUMBER, info.getType());
        // The number is the calling code without its plus sign, followed by the digits: +886 and
        // 912345678 give 886912345678.
        assertEquals("886912345678", info.getPhoneNumber());
        // The short number fails with code -12 and the empty one with -13, so the two refusals are
        // told apart by their code.
        assertEquals(-12, ((GeneralException) args.get(1)).getCode());
        assertEquals(-13, ((GeneralException) args.get(2)).getCode());
    }
}
