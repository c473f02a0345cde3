package tw.callevex.billing;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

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
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.function.Supplier;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;

import tw.callevex.billing.core.api.CommonApiFlowable;
import tw.callevex.billing.core.api.SdkApi;
import tw.callevex.billing.core.api.beans.SignInMeta;
import tw.callevex.billing.core.api.request.GetSignInMetaBody;
import tw.callevex.billing.core.api.request.GoogleLoginBody;
import tw.callevex.billing.core.api.request.SettingSecurityBody;
import tw.callevex.billing.core.database.DataBase;
import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.core.api.request.ChangeUserCountryBody;
import tw.callevex.billing.core.beans.CountryRegion;
import tw.callevex.billing.core.beans.PayGroup;
import tw.callevex.billing.core.design.pay.third.ThirdParPayActivity;
import tw.callevex.billing.core.design.pay.third.list.ChooseThirdPartyPaymentActivity;
import tw.callevex.billing.core.design.pay.PayActivity;
import tw.callevex.billing.core.design.pay.RechargeMethodSettingActivity;
import tw.callevex.billing.core.design.pay.credit.BindCreditCardActivity;
import tw.callevex.billing.core.design.pay.credit.ThreeDVerificationActivity;
import tw.callevex.billing.core.design.pay.credit.web.BindCreditCardWebActivity;
import tw.callevex.billing.core.design.pay.points.PointsConsoleActivity;
import tw.callevex.billing.core.enums.PayGroupType;
import tw.callevex.billing.core.design.pay.points.serial.input.InputSerialNoActivity;
import tw.callevex.billing.core.design.pay.store.StorePayCodeActivity;
import tw.callevex.billing.core.design.pay.store.location.ChoosePayLocationActivity;
import tw.callevex.billing.libs.others.ScriptBridge;
import tw.callevex.billing.core.design.security.InputSecurityCodeActivity;
import tw.callevex.billing.core.design.security.VerificationCodeInputActivity;
import tw.callevex.billing.core.https.RetrofitHelper;
import tw.callevex.billing.core.singletons.SdkHelper;
import tw.callevex.billing.core.design.bind.security.BindSecurityCodeActivity;
import tw.callevex.billing.core.design.hub.SdkHubActivity;
import tw.callevex.billing.core.design.hub.fragments.PaymentInfoFragment;
import tw.callevex.billing.core.design.login.SignInHubActivity;
import tw.callevex.billing.core.design.security.interfaces.SecurityConsoleActivity;
import tw.callevex.billing.core.design.hub.fragments.LoginFragment;
import tw.callevex.billing.libs.utils.ServerConstants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The purchase jobs from the game's calls (BillingUnitySdk) through the screens to the message the game gets. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseFlowTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<JsonObject> messages = new ArrayList<>();
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private final PrintStream stdout = System.out;
    private BillingServer server;
    private ActivityController<UnityPlayerActivity> game;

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
        // waits (order status polls) run a hundred times faster
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> new Scheduler() {
            @Override public Worker createWorker() {
                Worker worker = scheduler.createWorker();
                return new Worker() {
                    @Override public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
                        return worker.schedule(run, unit.toMillis(delay) / 100, TimeUnit.MILLISECONDS);
                    }
                    @Override public void dispose() { worker.dispose(); }
                    @Override public boolean isDisposed() { return worker.isDisposed(); }
                };
            }
        });
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 0, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(List.of(process));
        BillingUnitySdk.initialize(game.get());
    }

    @After
    public void tearDown() {
        // the screens still open leave the SDK's helpers, which outlive the test
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        System.setOut(stdout);
        RxJavaPlugins.reset();
        BillingSdk.clear();
        server.stop();
    }

    /** Runs the main looper until the answer is there (30 s at most). */
    private <T> T await(Supplier<T> answer) {
        long end = System.currentTimeMillis() + 30_000;
        T value;
        while ((value = answer.get()) == null && System.currentTimeMillis() < end) {
            closeFinished();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
            try { Thread.sleep(5); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        return value;
    }

    /** As Android does: finished screens are destroyed, and the newest open one is the task's top. */
    private void closeFinished() {
        ActivityController<?> top = game;
        boolean closed = false;
        for (Iterator<ActivityController<?>> it = screens.iterator(); it.hasNext(); ) {
            ActivityController<?> screen = it.next();
            if (screen.get().isFinishing()) {
                screen.pause().stop().destroy();
                it.remove();
                closed = true;
            } else {
                top = screen;
            }
        }
        if (closed) top.pause().resume(); // the screen below comes back
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = top.get().getComponentName();
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(List.of(task));
    }

    /** The next message to the game, checked for its type (ResultType value) and errorCode. */
    private JsonObject message(int type, int errorCode) {
        JsonObject message = await(() -> messages.isEmpty() ? null : messages.remove(0));
        assertNotNull("no message to the game", message);
        assertEquals(message.toString(), type, message.get("type").getAsInt());
        assertEquals(message.toString(), errorCode, message.get("errorCode").getAsInt());
        return message;
    }

    /** The SDK's screens have closed, back to the game. */
    private void closed() {
        assertNotNull("the screens stay open", await(() -> screens.isEmpty() ? true : null));
    }

    /** Opens the screen the last one started, as Android would. */
    private <T extends Activity> ActivityController<T> next(Class<T> screen) {
        Intent intent = await(() -> shadowOf(app).getNextStartedActivity());
        assertNotNull("no screen started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        closeFinished();
        return controller;
    }

    private static void click(Activity screen, int id) {
        click(screen.getWindow().getDecorView(), id);
    }

    private static void click(View screen, int id) {
        View view = screen.findViewById(id);
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The hub's fragment once it is one of this class. */
    private <F extends Fragment> F fragment(ActivityController<SdkHubActivity> hub, Class<F> type) {
        F fragment = await(() -> {
            Fragment f = hub.get().getSupportFragmentManager().findFragmentById(R.id.container);
            return type.isInstance(f) && f.getView() != null ? type.cast(f) : null;
        });
        assertNotNull("the hub shows no " + type.getSimpleName(), fragment);
        return fragment;
    }

    /** With no account the hub signs in with Google in the browser; a new account sets its PIN, then the hub shows the bill. */
    @Test
    public void signInWithGoogleThenSetAPinLeadsToThePaymentInfo() throws Exception {
        BillingUnitySdk.purchase("glo.gems.60");
        ActivityController<SdkHubActivity> hub = next(SdkHubActivity.class);
        fragment(hub, LoginFragment.class);
        click(fragment(hub, LoginFragment.class).requireView(), R.id.btn_login);

        int request = shadowOf(hub.get()).getNextStartedActivityForResult().requestCode;
        ActivityController<SignInHubActivity> signIn = next(SignInHubActivity.class);
        Intent browser = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // the person signs in on the page (screens drop a launch within 0.5 s of their last), which then opens the return link
        Thread.sleep(600);
        server.signIn(browser.getData().getQueryParameter("key"), "amy@example.com");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://127.0.0.1/game/V1001_com.britera.glo/launch"));
        ActivityController<SignInHubActivity> linked = Robolectric.buildActivity(SignInHubActivity.class, link).setup();
        assertTrue(linked.get().isFinishing());
        linked.destroy();
        signIn.pause().resume();
        // the sign-in screen closes, then the hub gets its result, as on a device
        assertNotNull(await(() -> screens.size() == 1 ? true : null));
        shadowOf(app).getNextStartedActivity(); // the sign-in screen woken up again
        shadowOf(hub.get()).callOnActivityResult(request, shadowOf(signIn.get()).getResultCode(), shadowOf(signIn.get()).getResultIntent());

        // a new account: set the PIN now, the same six figures twice
        ActivityController<SecurityConsoleActivity> security = next(SecurityConsoleActivity.class);
        click(security.get(), R.id.btn_go_to_settings);
        ActivityController<BindSecurityCodeActivity> bind = next(BindSecurityCodeActivity.class);
        EditText pin = bind.get().findViewById(R.id.et_bind_code);
        pin.setText("135790");
        pin.setText("135790");
        // the PIN screens close, then the hub gets its new intent, as on a device
        assertNotNull(await(() -> screens.size() == 1 ? true : null));
        hub.newIntent(await(() -> shadowOf(app).getNextStartedActivity()));
        fragment(hub, PaymentInfoFragment.class);
        assertEquals("amy@example.com", DataBase.edit().getCurrentAccount().getMail());
    }

    /** A signed-in account (as after signing in) with its PIN and points. */
    private String account(String mail, String pin, double points) {
        SdkApi api = RetrofitHelper.asApi(SdkApi.class);
        SignInMeta meta = api.getGoogleSignInMeta(new GetSignInMetaBody()).blockingFirst();
        String id = server.signIn(meta.getKey(), mail);
        Account account = api.login(GoogleLoginBody.create(meta)).flatMap(CommonApiFlowable::createFirstLoginSuccessFlowable).blockingFirst();
        assertTrue(api.settingSecurityLock(SettingSecurityBody.create(account, pin)).blockingFirst().isValidate());
        if (points > 0) server.markPaid(server.deposit(id, points));
        return id;
    }

    /** The account's order newer than the one given, once it is there. */
    private String orderAfter(String accountId, String previous) {
        return await(() -> {
            String order = server.lastOrder(accountId);
            return order == null || order.equals(previous) ? null : order;
        });
    }

    /** Pays the bill the hub shows for this product, entering the PIN if given (the SDK keeps it a while). */
    private ActivityController<SdkHubActivity> pay(String productId, String pin) {
        closed();
        BillingUnitySdk.purchase(productId);
        ActivityController<SdkHubActivity> hub = next(SdkHubActivity.class);
        click(fragment(hub, PaymentInfoFragment.class).requireView(), R.id.btn_pay);
        if (pin != null) ((EditText) next(InputSecurityCodeActivity.class).get().findViewById(R.id.et_security_code)).setText(pin);
        return hub;
    }

    /** A bill paid with the account's points: PAY_BILL once paid, the pending dialog while unpaid, failure when declined. */
    @Test
    public void payingABillSendsPayBillOncePaidAndTellsOfPendingOrDeclined() {
        String id = account("amy@example.com", "246810", 1000), deposit = server.lastOrder(id);
        TextView price = fragment(pay("glo.gems.60", "246810"), PaymentInfoFragment.class).requireView().findViewById(R.id.tv_price);
        assertTrue(price.getText().toString(), price.getText().toString().contains("30"));
        server.markPaid(orderAfter(id, deposit));
        JsonObject purchase = message(3, 1).getAsJsonObject("result");
        assertEquals("glo.gems.60", purchase.get("productId").getAsString());

        ActivityController<SdkHubActivity> hub = pay("glo.gems.330", null);
        DialogFragment pendingDialog = await(() -> (DialogFragment) hub.get().getSupportFragmentManager().findFragmentByTag("PAYMENT_CONFIRM_NOT_YET"));
        click(pendingDialog.requireDialog().getWindow().getDecorView(), R.id.btn_confirm);
        message(3, -18);

        String pending = server.lastOrder(id);
        pay("glo.gems.60", null);
        server.cancel(orderAfter(id, pending));
        message(3, 100);
    }

    /** Wrong PINs are counted and lock the account at the limit; "forgot" resets it by mail, then the new PIN pays. */
    @Test
    public void wrongPinsLockTheAccountAndForgotSetsANewPinThatPays() {
        String id = account("amy@example.com", "246810", 1000), deposit = server.lastOrder(id);
        BillingUnitySdk.purchase("glo.gems.60");
        ActivityController<SdkHubActivity> hub = next(SdkHubActivity.class);
        click(fragment(hub, PaymentInfoFragment.class).requireView(), R.id.btn_pay);
        ActivityController<InputSecurityCodeActivity> code = next(InputSecurityCodeActivity.class);
        EditText pin = code.get().findViewById(R.id.et_security_code);
        TextView title = code.get().findViewById(R.id.tv_title);
        for (int times = 1; times < 5; times++) {
            pin.setText("111111");
            String count = String.valueOf(times);
            assertNotNull(await(() -> title.getText().toString().contains(count) ? true : null));
        }
        pin.setText("111111");
        DialogFragment lock = await(() -> (DialogFragment) code.get().getSupportFragmentManager().findFragmentByTag("WarringLockDialogAdapter"));
        assertNotNull(lock);
        lock.dismiss();

        click(code.get(), R.id.tv_forgot);
        ActivityController<VerificationCodeInputActivity> mail = next(VerificationCodeInputActivity.class);
        String mailed = await(() -> server.mailedCode(id));
        ((EditText) mail.get().findViewById(R.id.et_verification_code)).setText(mailed);
        ActivityController<BindSecurityCodeActivity> bind = next(BindSecurityCodeActivity.class);
        EditText newPin = bind.get().findViewById(R.id.et_bind_code);
        newPin.setText("135790");
        newPin.setText("135790");
        // the PIN screen closes with the new PIN set, which the SDK keeps: paying again goes on
        assertNotNull(await(() -> screens.size() == 1 ? true : null));
        // the hub loads the bill again, for the account now unlocked
        assertNotNull(await(() -> SdkHelper.getInstance().getHubInfo().getAccount().isLock() ? null : true));
        click(fragment(hub, PaymentInfoFragment.class).requireView(), R.id.btn_pay);
        server.markPaid(orderAfter(id, deposit));
        message(3, 1);
    }

    /** A payment gateway of point-card serial numbers: the serial is redeemed and the game gets RECHARGE_POINTS. */
    @Test
    public void aSerialNumberGatewayRedeemsTheSerialAndSendsRechargePoints() {
        String id = account("amy@example.com", "246810", 0), before = server.lastOrder(id);
        // a gateway that Taiwan does not offer (YOE): the method list opens in its place
        BillingUnitySdk.purchaseWithPaymentGateway("{\"paymentGetWay\":9}");
        next(SdkHubActivity.class);
        next(RechargeMethodSettingActivity.class).get().finish();
        closed();

        BillingUnitySdk.purchaseWithPaymentGateway("{\"paymentGetWay\":10}");
        next(SdkHubActivity.class);
        ActivityController<InputSerialNoActivity> serial = next(InputSerialNoActivity.class);
        ((EditText) serial.get().findViewById(R.id.et_serial)).setText("gash0000000150");
        click(serial.get(), R.id.btn_redeem);
        ((EditText) next(InputSecurityCodeActivity.class).get().findViewById(R.id.et_security_code)).setText("246810");
        server.markPaid(orderAfter(id, before));
        assertEquals(150, message(7, 1).getAsJsonObject("result").getAsJsonObject("points").get("value").getAsDouble(), 0);
        assertNotNull(await(() -> serial.get().getSupportFragmentManager().findFragmentByTag("IconDialogAdapter")));
    }

    /** Taps the first row of the list whose tag (its group or option) passes the check. */
    private void tapRow(Activity screen, int list, Predicate<Object> tag) {
        RecyclerView rows = screen.findViewById(list);
        View row = await(() -> {
            // the test's screen is small: lay the whole list out
            rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 1000, 5000);
            for (int i = 0; i < rows.getChildCount(); i++) if (tag.test(rows.getChildAt(i).getTag())) return rows.getChildAt(i);
            return null;
        });
        assertNotNull("no such row", row);
        assertTrue(row.performClick());
    }

    /** The web page of the screen answers as the page would, through NativeBridge.jsCallback. */
    private static void page(Activity screen, String json) {
        ((ScriptBridge) shadowOf(webView(screen.getWindow().getDecorView())).getJavascriptInterface(ScriptBridge.INSTANCE_NAME)).jsCallback(json);
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) return (WebView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView web = webView(((ViewGroup) view).getChildAt(i));
            if (web != null) return web;
        }
        return null;
    }

    /** Each way to pay the code offers, from the hub's pay groups to the game's message. */
    @Test
    public void eachWayToPayEndsInItsMessage() throws Exception {
        String id = account("amy@example.com", "246810", 0), before = server.lastOrder(id);
        // store pay code: a store, the PIN, then the code page, whose payment the store confirms
        BillingUnitySdk.purchase("glo.gems.60");
        ActivityController<SdkHubActivity> hub = next(SdkHubActivity.class);
        // no points for the bill: Pay is off, and the hub tells why
        View bill = fragment(hub, PaymentInfoFragment.class).requireView();
        assertEquals(app.getString(R.string.ID_InsufficientBalance), ((TextView) bill.findViewById(R.id.tv_payment_method_error)).getText().toString());
        assertFalse(bill.findViewById(R.id.btn_pay).isEnabled());
        tapRow(fragment(hub, PaymentInfoFragment.class).requireActivity(), R.id.rv_pay_group, group -> ((PayGroup) group).isStore());
        tapRow(next(ChoosePayLocationActivity.class).get(), R.id.rv_location, option -> true);
        next(PayActivity.class);
        ((EditText) next(InputSecurityCodeActivity.class).get().findViewById(R.id.et_security_code)).setText("246810");
        ActivityController<StorePayCodeActivity> store = next(StorePayCodeActivity.class);
        server.markPaid(orderAfter(id, before));
        page(store.get(), "{\"cmd\":\"payComplete\",\"result\":1}");
        message(3, 1);
        closed();
        String paid = server.lastOrder(id);

        // a card bound on the card provider's page, then points topped up with it
        BillingUnitySdk.purchase("glo.gems.60");
        click(fragment(next(SdkHubActivity.class), PaymentInfoFragment.class).requireView(), R.id.ll_payment_method);
        ActivityController<RechargeMethodSettingActivity> methods = next(RechargeMethodSettingActivity.class);
        tapRow(methods.get(), R.id.rv_add_top_up_method, group -> ((PayGroup) group).getType() == PayGroupType.CREDIT_CARD);
        ActivityController<BindCreditCardWebActivity> card = next(BindCreditCardWebActivity.class);
        Thread.sleep(600); // the person fills in the card provider's page, which binds the card
        server.markPaid(orderAfter(id, paid));
        page(card.get(), "{\"cmd\":\"bindcreditcard\",\"result\":1}");
        ActivityController<PointsConsoleActivity> points = next(PointsConsoleActivity.class);
        String bind = server.lastOrder(id);
        tapRow(points.get(), R.id.rv_point_card, amount -> true);
        click(points.get(), R.id.btn_recharge);
        server.markPaid(orderAfter(id, bind));
        message(7, 1);

        // third-party pay, offered in Malaysia: a provider, then its page, whose payment the provider confirms
        for (ActivityController<?> screen : screens) screen.get().finish(); // the player leaves the SDK's screens
        closed();
        message(0, 1);
        Account account = DataBase.edit().getAccount(id);
        assertTrue(RetrofitHelper.asApi(SdkApi.class).changeUserCountry(ChangeUserCountryBody.create(CountryRegion.create(account, "MY", true))).blockingFirst().isValidate());
        // there a card is bound in the SDK's card form, with 3-D verification on the bank's page
        BillingUnitySdk.purchase("glo.gems.60");
        click(fragment(next(SdkHubActivity.class), PaymentInfoFragment.class).requireView(), R.id.ll_payment_method);
        tapRow(next(RechargeMethodSettingActivity.class).get(), R.id.rv_add_top_up_method, group -> ((PayGroup) group).getType() == PayGroupType.CREDIT_CARD);
        ActivityController<BindCreditCardActivity> form = next(BindCreditCardActivity.class);
        ((EditText) form.get().findViewById(R.id.edit_credit)).setText("4111111111111111");
        ((EditText) form.get().findViewById(R.id.edit_date)).setText("1230");
        ((EditText) form.get().findViewById(R.id.edit_cvv)).setText("123");
        String topUp = server.lastOrder(id);
        click(form.get(), R.id.btn_submit);
        DialogFragment goTo3D = await(() -> (DialogFragment) form.get().getSupportFragmentManager().findFragmentByTag("GoTo3DVerificationDialogAdapter"));
        click(goTo3D.requireDialog().getWindow().getDecorView(), R.id.btn_confirm);
        ActivityController<ThreeDVerificationActivity> threeD = next(ThreeDVerificationActivity.class);
        Thread.sleep(600);
        server.markPaid(orderAfter(id, topUp));
        page(threeD.get(), "{\"cmd\":\"gashBindCardResult\",\"result\":1}");
        next(PointsConsoleActivity.class);
        for (ActivityController<?> screen : screens) screen.get().finish();
        closed();
        message(0, 1);

        String bound = server.lastOrder(id);
        BillingUnitySdk.purchase("glo.gems.60");
        tapRow(fragment(next(SdkHubActivity.class), PaymentInfoFragment.class).requireActivity(), R.id.rv_pay_group, group -> ((PayGroup) group).isThirdParty());
        tapRow(next(ChooseThirdPartyPaymentActivity.class).get(), R.id.rv_third_party_payment, option -> true);
        next(PayActivity.class);
        ActivityController<ThirdParPayActivity> third = next(ThirdParPayActivity.class);
        server.markPaid(orderAfter(id, bound));
        page(third.get(), "{\"cmd\":\"payComplete\",\"result\":1}");
        assertEquals("MY", message(3, 1).getAsJsonObject("result").get("regionCode").getAsString());
    }

    /** Bad calls send SDK_ERROR with their code; closing the hub sends SDK_CANCEL. */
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
        fragment(hub, LoginFragment.class);
        click(hub.get(), R.id.v_close);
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
