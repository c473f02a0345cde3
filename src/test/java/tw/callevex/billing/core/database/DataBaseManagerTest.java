/*
 * Stores an account built from a parsed login response and checks what the database manager
 * returns for it: the key, the three payments, the default, point and recharge payments, and a
 * deposit payment looked up by its own id. It then deletes all account data and checks that the
 * account and its payments are gone while the debuggable setting written first stays set.
 */
package tw.callevex.billing.core.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tw.callevex.billing.core.api.response.LoginResponse;
import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.core.enums.PaymentType;

@RunWith(RobolectricTestRunner.class)
public class DataBaseManagerTest {

    /**
     * Gson reads this single-quoted JSON because its fromJson parses leniently; the user has three
     * payments of types 1 and 11 plus one deposit of type 10.
     */
    private static final String LOGIN = "{'errorCode':1,'key':'K1','user':{'id':'u1','name':'Ann','country':'MY',"
            + "'optionalPayments':[1,11],'payments':["
            + "{'id':'p1','type':1,'updateTime':100},{'id':'p2','type':11,'updateTime':300},{'id':'p3','type':1,'updateTime':200}],"
            + "'depositPayments':[{'id':'d1','type':10,'updateTime':50}]}}";

    @After
    public void removeTheDatabaseForTheNextTests() {
        DataBase.edit().clear();
    }

    @Test
    public void accountIsStoredWithItsPaymentsAndTheSettingOutlivesAccountData() {
        DataBaseManager db = DataBase.edit();
        db.writeOrUpdateDebuggable(true);
        db.writeOrUpdateNewAccount(Account.create(new Gson().fromJson(LOGIN, LoginResponse.class)));

        Account account = db.getCurrentAccount();
        assertEquals("K1", account.getKey());
        assertEquals(3, account.getPaymentList().size());
        // The expected default, u1_p2, is the user id joined to the payment id by an underscore,
        // and p2 carries the largest updateTime of the three, 300.
        assertEquals("u1_p2", account.getDefaultPay().getPrimaryID());
        assertEquals(PaymentType.PLAY_POINTS, account.getPointPay().getType());
        assertTrue(account.getRechargePayments().get(0).isRecharge());
        assertNotNull(account.getDefaultPay().getPayOption());
        // Deposit payments are looked up under an id with SDK_ in front of the user and payment
        // ids.
        assertEquals("SDK_u1_d1", db.getPaymentInfo("SDK_u1_d1").getPrimaryID());

        db.deleteAllAccountMeta();
        assertNull(db.getCurrentAccount());
        assertNull(db.getPaymentInfo("u1_p1"));
        assertTrue(db.getSetting().isDebuggable());
    }
}
