/*
 * Tests BillingSdk's calls against a BillingServer started in setUp at the SDK's shunt domain.
 * Each test signs in, places orders and marks them paid on that server, then calls BillingSdk and
 * waits on the main looper for its listener. The SDK state is static, so setUp initializes it, and
 * tearDown clears it and resets the vendor ID, service numbers, system UI and orientation.
 */
package tw.callevex.billing;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.WindowManager;

import com.britera.glo.stubs.billing.BillingServer;
import com.zenbevo.xinstar.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import tw.callevex.billing.core.api.CommonApiFlowable;
import tw.callevex.billing.core.api.SdkApi;
import tw.callevex.billing.core.api.beans.Product;
import tw.callevex.billing.core.api.beans.Purchase;
import tw.callevex.billing.core.api.beans.SignInMeta;
import tw.callevex.billing.core.api.listener.BillingStateListener;
import tw.callevex.billing.core.api.listener.ConsumeResponseListener;
import tw.callevex.billing.core.api.listener.ProductDetailsResponseListener;
import tw.callevex.billing.core.api.listener.PurchasesResponseListener;
import tw.callevex.billing.core.api.request.GetSignInMetaBody;
import tw.callevex.billing.core.api.request.GoogleLoginBody;
import tw.callevex.billing.core.beans.ConsumeResult;
import tw.callevex.billing.core.design.ServerAlertHubActivity;
import tw.callevex.billing.core.design.hub.SdkHubActivity;
import tw.callevex.billing.core.exceptions.SdkException;
import tw.callevex.billing.core.https.RetrofitHelper;
import tw.callevex.billing.core.singletons.SdkHelper;
import tw.callevex.billing.libs.utils.ServerConstants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The billing calls that need no screen, through BillingSdk and its listeners, on the billing server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BillingSdkTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Only onAlreadyOwnedItems fills this list; the listener's other callbacks ignore their
     * events.
     */
    private final List<Purchase> owned = new ArrayList<>();
    private final BillingStateListener listener = new BillingStateListener() {
        @Override public void onSDKFailed(SdkException e) { }
        @Override public void onSDKCanceled() { }
        @Override public void onPayBillSuccess(Purchase purchase) { }
        @Override public void onPayBillFailed(SdkException e, Product product) { }
        @Override public void onAlreadyOwnedItems(List<Purchase> purchases) { owned.addAll(purchases); }
    };
    private BillingServer server;

    @Before
    public void setUp() throws Exception {
        // The server is started at the domain ServerConstants gives for this application, which is
        // where the SDK's requests go.
        server = BillingServer.start(ServerConstants.getSdkShuntDomain(app));
        BillingSdk.initialize(app, listener);
        // the start's pending-purchase query ends before a test's own calls share the shunt
        await(() -> RetrofitHelper.hasRequest() ? null : true);
    }

    @After
    public void tearDown() {
        // The server is stopped first, then the SDK's statics are reset. The four setters go back
        // to null, no service numbers, system UI on and FULL_USER orientation, so one test's
        // choices do not reach the next.
        server.stop();
        BillingSdk.clear();
        SdkHelper.getInstance().setVendorID(null);
        BillingSdk.setServiceNumbers();
        BillingSdk.setEnableSystemUi(true);
        BillingSdk.setRequestOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
    }

    /** Signs in on the stand-in's sign-in page and stores the account as the SDK does after it. */
    private String signIn(String mail) {
        SdkApi api = RetrofitHelper.asApi(SdkApi.class);
        SignInMeta meta = api.getGoogleSignInMeta(new GetSignInMetaBody()).blockingFirst();
        // The server ties the mail to the sign-in key and returns the account ID that orders are
        // placed under.
        String id = server.signIn(meta.getKey(), mail);
        // blockingFirst runs both requests on the test thread, so the account is stored before the
        // caller orders anything.
        api.login(GoogleLoginBody.create(meta)).flatMap(CommonApiFlowable::createFirstLoginSuccessFlowable).blockingFirst();
        return id;
    }

    private String paidPurchase(String accountId, String productId) {
        // Orders one unit of the product and marks that order's token as paid, so it counts as a
        // purchase that can be consumed.
        String token = server.order(accountId, productId, 1);
        server.markPaid(token);
        return token;
    }

    /** Runs the main looper until the answer is there. */
    private static <T> T await(Supplier<T> answer) throws InterruptedException {
        // Polls every 5 ms for up to 30 s. On timeout it returns null, so the caller's assertion
        // or dereference fails.
        long end = System.currentTimeMillis() + 30_000;
        T value;
        while ((value = answer.get()) == null && System.currentTimeMillis() < end) {
            // Listener callbacks posted to the main looper only run when it is idled here.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return value;
    }

    /**
     * Holds one listener's outcome: result is set by onFinish, and error by onFailed.
     */
    private static class Answer<T> {
        final AtomicReference<T> result = new AtomicReference<>();
        final AtomicReference<SdkException> error = new AtomicReference<>();

        Object await() throws InterruptedException {
            // Whichever value arrives first ends the wait. A test then reads the field it expects,
            // and if the other one came instead, get returns null and the check fails.
            return BillingSdkTest.await(() -> result.get() != null ? result.get() : error.get());
        }
    }

    private Answer<List<Product>> query(String... ids) throws InterruptedException {
        Answer<List<Product>> answer = new Answer<>();
        BillingSdk.queryProductDetails(ids, new ProductDetailsResponseListener() {
            @Override public void onFailed(SdkException e) { answer.error.set(e); }
            @Override public void onFinish(List<Product> products) { answer.result.set(products); }
        });
        answer.await();
        return answer;
    }

    private Answer<ConsumeResult> consume(String token) throws InterruptedException {
        Answer<ConsumeResult> answer = new Answer<>();
        BillingSdk.consumePurchase(token, new ConsumeResponseListener() {
            @Override public void onFailed(SdkException e) { answer.error.set(e); }
            @Override public void onFinish(ConsumeResult result) { answer.result.set(result); }
        });
        answer.await();
        return answer;
    }

    /**
     * This listener has only onFinish, so a query that never answers shows up as null after the 30
     * s wait.
     */
    private List<Purchase> pending() throws InterruptedException {
        AtomicReference<List<Purchase>> answer = new AtomicReference<>();
        BillingSdk.queryPendingPurchase(new PurchasesResponseListener() {
            @Override public void onFinish(List<Purchase> purchases) { answer.set(purchases); }
        });
        return await(answer::get);
    }

    /**
     * The game starts again: the process's statics start empty, the SDK's database stays. As on a
     * cold start, whose database open takes long, initialize returns before its background work runs.
     */
    private void relaunch() throws Exception {
        Field context = BillingSdk.class.getDeclaredField("applicationContext");
        context.setAccessible(true);
        // Only the static applicationContext is set back to null here.
        context.set(null, null);
        CompletableFuture<Void> returned = new CompletableFuture<>();
        // While this handler is installed, each task given to Schedulers.computation() runs on a
        // computation thread but first blocks on returned. So nothing initialize schedules there
        // can run before initialize has returned.
        RxJavaPlugins.setComputationSchedulerHandler(computation -> Schedulers.from(run -> computation.scheduleDirect(() -> {
            returned.join();
            run.run();
        })));
        BillingSdk.initialize(app, listener);
        // Removing the handler straight after initialize limits the hold to work scheduled during
        // it, and completing returned then releases the held tasks.
        RxJavaPlugins.setComputationSchedulerHandler(null);
        returned.complete(null);
    }

    @Test
    public void initialize_reportsPaidUnconsumedPurchasesAsAlreadyOwned() throws Exception {
        String id = signIn("amy@example.com");
        String token = paidPurchase(id, "glo.gems.60");
        // This order is never paid, so it must not appear among the owned items.
        server.order(id, "glo.gems.330", 1);

        relaunch();

        await(() -> owned.isEmpty() ? null : owned);
        assertEquals(1, owned.size());
        assertEquals(token, owned.get(0).getToken());
        assertEquals("glo.gems.60", owned.get(0).getProductId());
        assertEquals(Purchase.PurchaseState.PURCHASED, owned.get(0).getPurchaseState());
    }

    @Test
    public void settersOverrideTheManifest_andAClosedServiceNumberIsSkipped() throws Exception {
        // With service 101 closed on the server, the query still succeeds before any service
        // number is set. Setting 101 makes it fail with status 16, and setting 102 together with
        // vendor V2002 makes it fail with status 2.
        server.closeService("101");
        assertEquals(1, query("glo.gems.60").result.get().size());

        BillingSdk.setServiceNumbers("101");
        assertEquals(16, query("glo.gems.60").error.get().getCauseStatusCode());

        BillingSdk.setServiceNumbers("102");
        BillingSdk.setVendorID("V2002");
        assertEquals(2, query("glo.gems.60").error.get().getCauseStatusCode());
    }

    @Test
    public void queryProductDetails_givesEachProductWithItsPrice() throws Exception {
        // Products come back in the order the ids were asked for, each with its name, a double
        // price and a currency code.
        List<Product> products = query("glo.gems.60", "glo.gems.330").result.get();

        assertEquals(2, products.size());
        assertEquals("glo.gems.60", products.get(0).getId());
        assertEquals("60 Gems", products.get(0).getName());
        assertEquals(30.0, products.get(0).getDoublePrice(), 0);
        assertEquals("TWD", products.get(0).getCurrencyCode());
        assertEquals(150.0, products.get(1).getDoublePrice(), 0);
    }

    @Test
    public void queryProductDetails_failsForUnknownOrDisabledIdsAndWithoutVendorId() throws Exception {
        // Two invalid ids in one query give a single failure, not a partial list.
        assertEquals(-20, query("glo.unknown", "glo.gems.old").error.get().getCauseStatusCode());

        // The vendor ID is emptied directly on SdkHelper; tearDown sets it back to null.
        SdkHelper.getInstance().setVendorID("");
        assertEquals(-4, query("glo.gems.60").error.get().getCauseStatusCode());
    }

    @Test
    public void consumePurchase_consumesAPaidPurchaseOnce() throws Exception {
        String token = paidPurchase(signIn("amy@example.com"), "glo.gems.60");

        // The first consume answers with the same token and removes the purchase from the pending
        // list. The second consume is refused with status 28.
        assertEquals(token, consume(token).result.get().getPurchaseToken());
        assertTrue(pending().isEmpty());
        assertEquals(28, consume(token).error.get().getCauseStatusCode());
    }

    @Test
    public void consumePurchase_failsUnpaidOrWithoutAccount() throws Exception {
        String token = server.order(signIn("amy@example.com"), "glo.gems.60", 1);
        assertEquals(27, consume(token).error.get().getCauseStatusCode());

        // After clear and a new initialize with no sign-in, the same token is refused with status
        // -5.
        BillingSdk.clear();
        BillingSdk.initialize(app, listener);
        assertEquals(-5, consume(token).error.get().getCauseStatusCode());
    }

    @Test
    public void queryPendingPurchase_givesThePaidUnconsumedPurchases() throws Exception {
        String id = signIn("amy@example.com");
        String token = paidPurchase(id, "glo.gems.330");
        // An unpaid order sits alongside the paid one, and only the paid one is listed.
        server.order(id, "glo.gems.60", 1);

        List<Purchase> purchases = pending();
        assertEquals(1, purchases.size());
        assertEquals(token, purchases.get(0).getToken());
    }

    @Test
    public void getCurrentCurrency_followsTheAccountsCountry() throws Exception {
        // Before sign-in BillingSdk gives null, while BillingUnitySdk turns that into an empty
        // string.
        assertNull(BillingSdk.getCurrentCurrency());
        assertEquals("", BillingUnitySdk.getCurrentCurrency());

        signIn("amy@example.com");
        assertEquals("TW", BillingSdk.getCurrentCurrency().getCountry());
        assertEquals("TWD", BillingSdk.getCurrentCurrency().getCurrencyCode());
    }

    @Test
    public void settingsToastAndClear_takeEffect() throws Exception {
        BillingSdk.showToast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());

        BillingSdk.setDebuggable(true);
        assertTrue(BillingSdk.isDebuggable());

        BillingSdk.setRequestOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        BillingSdk.setEnableSystemUi(false);
        Activity screen = Robolectric.buildActivity(ServerAlertHubActivity.class).setup().get();
        // The ServerAlertHubActivity built after the setters shows both settings: landscape
        // orientation and FLAG_FULLSCREEN in its window flags.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        assertNotEquals(0, screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

        BillingSdk.close();
        assertTrue(screen.isFinishing());

        signIn("amy@example.com");
        // clearMemory keeps the signed-in account's currency, while clear drops both the
        // initialized state and the currency.
        BillingSdk.clearMemory();
        assertEquals("TW", BillingSdk.getCurrentCurrency().getCountry());
        BillingSdk.clear();
        assertFalse(BillingSdk.isInitialized());
        assertNull(BillingSdk.getCurrentCurrency());
    }

    @Test
    public void serverMaintenance_opensTheServerAlert() throws Exception {
        // A set-up game activity is needed, because the hub's start is read from its shadow.
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        server.setMaintenance(true);

        // With the server in maintenance, purchase opens SdkHubActivity. The hub, built from that
        // intent, then starts ServerAlertHubActivity.
        BillingSdk.purchase("glo.gems.60");
        Intent hub = await(() -> shadowOf(game).getNextStartedActivity());
        assertEquals(SdkHubActivity.class.getName(), hub.getComponent().getClassName());
        ActivityController<SdkHubActivity> hubScreen = Robolectric.buildActivity(SdkHubActivity.class, hub).setup();

        Intent alert = await(() -> shadowOf(hubScreen.get()).getNextStartedActivity());
        assertEquals(ServerAlertHubActivity.class.getName(), alert.getComponent().getClassName());
        // the hub listens to the SDK's singletons, which outlive the test
        hubScreen.pause().stop().destroy();
    }
}
