package tw.callevex.billing;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.britera.glo.stubs.billing.BillingServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenbevo.xinstar.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import tw.callevex.billing.core.design.hub.SdkHubActivity;
import tw.callevex.billing.core.design.hub.fragments.LoginFragment;
import tw.callevex.billing.libs.utils.ServerConstants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The purchase jobs from the game's calls (BillingUnitySdk) through the screens to the message the game gets. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseFlowTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<JsonObject> messages = new ArrayList<>();
    private final PrintStream stdout = System.out;
    private BillingServer server;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        server = BillingServer.start(ServerConstants.getSdkShuntDomain(app));
        // what reaches Unity: the UnityPlayer stand-in prints each message
        System.setOut(new PrintStream(new ByteArrayOutputStream(), true) {
            @Override public void println(String line) {
                if (line.startsWith("UnitySendMessage MessageBillingReceiver.onMessage("))
                    messages.add(JsonParser.parseString(line.substring(line.indexOf('(') + 1, line.length() - 1)).getAsJsonObject());
                stdout.println(line);
            }
        });
        game = Robolectric.setupActivity(UnityPlayerActivity.class);
        BillingUnitySdk.initialize(game);
    }

    @After
    public void tearDown() {
        System.setOut(stdout);
        BillingSdk.clear();
        server.stop();
    }

    /** Runs the main looper until the answer is there (10 s at most). */
    static <T> T await(Supplier<T> answer) {
        long end = System.currentTimeMillis() + 10_000;
        T value;
        while ((value = answer.get()) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(5); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        return value;
    }

    /** The next message to the game, checked for its type (ResultType value) and errorCode. */
    private JsonObject message(int type, int errorCode) {
        JsonObject message = await(() -> messages.isEmpty() ? null : messages.remove(0));
        assertNotNull("no message to the game", message);
        assertEquals(message.toString(), type, message.get("type").getAsInt());
        assertEquals(message.toString(), errorCode, message.get("errorCode").getAsInt());
        return message;
    }

    /** Opens the screen the last one started, as Android would. */
    private <T extends Activity> ActivityController<T> next(Class<T> screen) {
        Intent intent = await(() -> shadowOf(app).getNextStartedActivity());
        assertNotNull("no screen started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    private static void click(Activity screen, int id) {
        View view = screen.findViewById(id);
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Job 6: bad calls send SDK_ERROR with their code; closing the hub sends SDK_CANCEL. */
    @Test
    public void badPurchaseCallsSendSdkErrorAndClosingTheHubSendsSdkCancel() throws Exception {
        BillingUnitySdk.purchaseWitOptions("glo.gems.60", "{\"qty\":{\"min\":0,\"max\":5}}");
        message(1, -7);
        BillingUnitySdk.purchaseWitOptions("glo.gems.60", "{\"countryCode\":\"XX\"}");
        message(1, -21);
        BillingUnitySdk.purchase("");
        message(1, -19);
        BillingUnitySdk.purchaseWithPaymentGateway("{}");
        message(1, -6);

        BillingUnitySdk.purchase("glo.gems.60");
        ActivityController<SdkHubActivity> hub = next(SdkHubActivity.class);
        assertTrue(await(() -> hub.get().getSupportFragmentManager().findFragmentById(R.id.container)) instanceof LoginFragment);
        click(hub.get(), R.id.v_close);
        await(() -> hub.get().isFinishing() ? true : null);
        hub.destroy();
        message(0, 1);

        // a fresh start initialised with no activity yet: nothing to open the hub from
        BillingSdk.clear();
        Field instance = BillingSdk.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        BillingUnitySdk.initialize(app);
        BillingUnitySdk.purchase("glo.gems.60");
        message(1, -2);
    }
}
