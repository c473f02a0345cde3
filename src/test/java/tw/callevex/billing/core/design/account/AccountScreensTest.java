/*
 * Drives the SDK's account, payment-method, security-code and phone screens under Robolectric,
 * against a BillingServer started fresh for each test. Accounts are signed in straight through
 * SdkApi with blocking calls. The game's purchase call then brings up the hub, and from there open
 * follows the intent each click starts and builds that screen, while click, type and turnWheel act
 * on it and each ends in idle, because server answers arrive on other threads. Results are read
 * from toasts, from the local DataBase and from the user the server returns on a fresh key login.
 * Every screen built goes into the shared static list that forgetAccounts tears down before it
 * resets the SDK's singletons.
 */
package tw.callevex.billing.core.design.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.britera.glo.stubs.billing.BillingServer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tw.callevex.billing.BillingUnitySdk;
import tw.callevex.billing.R;
import tw.callevex.billing.core.api.CommonApiFlowable;
import tw.callevex.billing.core.api.SdkApi;
import tw.callevex.billing.core.api.beans.SignInMeta;
import tw.callevex.billing.core.api.beans.User;
import tw.callevex.billing.core.api.request.AddPayBody;
import tw.callevex.billing.core.api.request.CancelSecurityLockBody;
import tw.callevex.billing.core.api.request.GetSignInMetaBody;
import tw.callevex.billing.core.api.request.GoogleLoginBody;
import tw.callevex.billing.core.api.request.LoginByKeyBody;
import tw.callevex.billing.core.api.request.LoginVerifyBody;
import tw.callevex.billing.core.beans.VerificationInfo;
import tw.callevex.billing.core.constants.Constants;
import tw.callevex.billing.core.database.DataBase;
import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.core.database.bean.PayOption;
import tw.callevex.billing.core.design.account.choose.ChooseAccountActivity;
import tw.callevex.billing.core.design.bind.phone.BindPhoneInfoActivity;
import tw.callevex.billing.core.design.bind.phone.BindingPhoneActivity;
import tw.callevex.billing.core.design.bind.security.BindSecurityCodeActivity;
import tw.callevex.billing.core.design.bind.security.BindSecurityCodeInfoActivity;
import tw.callevex.billing.core.design.hub.SdkHubActivity;
import tw.callevex.billing.core.design.login.SignInHubActivity;
import tw.callevex.billing.core.design.pay.EditPaymentMethodActivity;
import tw.callevex.billing.core.design.pay.RechargeMethodSettingActivity;
import tw.callevex.billing.core.design.pay.credit.web.BindCreditCardWebActivity;
import tw.callevex.billing.core.design.pay.points.PointsConsoleActivity;
import tw.callevex.billing.core.design.pay.points.serial.input.InputSerialNoActivity;
import tw.callevex.billing.core.design.security.VerificationCodeInputActivity;
import tw.callevex.billing.core.enums.LoginType;
import tw.callevex.billing.core.enums.PaymentType;
import tw.callevex.billing.core.enums.VerificationType;
import tw.callevex.billing.core.https.RetrofitHelper;
import tw.callevex.billing.core.singletons.SdkHelper;
import tw.callevex.billing.libs.others.ScriptBridge;
import tw.callevex.billing.libs.utils.ServerConstants;
import tw.callevex.billing.core.widgets.wheel.WheelView;

/** The account and security screens, from the hub, against the billing server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * Started in startGame and stopped in forgetAccounts, so each test sees a server holding only
     * the accounts that test signs in itself.
     */
    private static BillingServer server; // on the address of the SDK's server setting
    /**
     * Set by signIn and reused by onServer and by the lock calls in the security test, so those
     * need a signIn earlier in the same test.
     */
    private static SdkApi api;
    /**
     * Newest first, since show inserts at index 0, so teardown closes the latest screen first and
     * the game activity, shown in startGame, last.
     */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void startGame() throws Exception {
        // The server listens on the address the SDK calls, so it has to be up before initialize
        // sends its first request.
        server = BillingServer.start(ServerConstants.getSdkShuntDomain(RuntimeEnvironment.getApplication()));
        BillingUnitySdk.clear();
        // The game activity is built through show, so it joins screens and is destroyed with the
        // others after the test.
        BillingUnitySdk.initialize(show(UnityPlayerActivity.class, null));
        idle();
    }

    @After
    public void forgetAccounts() {
        // the screens listen to the SDK's singletons: close them for the next test
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        screens.clear();
        // and the waits they leave running, as the next page would
        RetrofitHelper.clearAllDisposable();
        BillingUnitySdk.clear();
        // The hub info and the locale live on the SdkHelper singleton and are set back to null and
        // the default locale here.
        SdkHelper.getInstance().setHubInfo(null);
        SdkHelper.getInstance().setLocale(Constants.DEFAULT_LOCALE);
        // Stopped last, after the pending requests have been disposed of above.
        server.stop();
    }

    /**
     * Runs the screens until the main thread has stayed quiet, with no request in flight, for a
     * person's pause (the stand-in answers on its own threads; the SDK forgets a finished call
     * under its name 200 ms later, which would stop a new call under that name).
     */
    private static void idle() {
        // Each round moves the looper clock 50 ms and waits 50 ms of real time, and five quiet
        // rounds in a row are needed, since any busy round sets the count back to 0. The quiet
        // spell is therefore at least 250 ms, past the SDK's 200 ms forget. After 600 rounds the
        // loop ends without failing, and the caller's next assertion reports whatever is left
        // undone.
        for (int round = 0, quiet = 0; round < 600 && quiet < 5; round++) {
            // Runs the main-thread tasks and delayed messages that fall due within the next 50 ms
            // of the looper's clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // The server answers on real threads, which the looper's clock does not move, so
                // real time has to pass too.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of leaving it half idle.
                throw new AssertionError(e);
            }
            // Quiet means nothing is queued on the main looper and RetrofitHelper reports no
            // request open.
            quiet = shadowOf(Looper.getMainLooper()).isIdle() && !RetrofitHelper.hasRequest() ? quiet + 1 : 0;
        }
    }

    /** An account signed in on the sign-in page, with the pay methods given and its security code set aside. */
    private static Account signIn(String mail, PaymentType... pays) {
        // Built by RetrofitHelper like the SDK's own calls, so it reaches the same server.
        api = RetrofitHelper.asApi(SdkApi.class);
        // blockingFirst runs each call on the test thread and returns its first result, so the
        // steps below happen in order.
        SignInMeta meta = api.getGoogleSignInMeta(new GetSignInMetaBody()).blockingFirst();
        // The server records the mail as signed in under the meta's key, taking the place of the
        // Google sign-in page.
        server.signIn(meta.getKey(), mail);
        // createFirstLoginSuccessFlowable turns the login response into the Account.
        Account account = api.login(GoogleLoginBody.create(meta)).flatMap(CommonApiFlowable::createFirstLoginSuccessFlowable).blockingFirst();
        // Each requested type is matched to one of the account's access pay options before it is
        // added.
        for (PaymentType pay : pays)
            api.addPay(AddPayBody.create(account, PayOption.findPayOptionByType(pay, account.getAccessPayOptions()))).blockingFirst();
        // Puts off binding a security code, so the security test starts from the not-bound status.
        api.bindSecurityLater(new LoginVerifyBody(account)).blockingFirst();
        // Logging in again by key gives the account as it now stands and makes it the one last
        // signed in. In the chooser test, ann is signed in after bob and so is the hub's current
        // account.
        return api.login(LoginByKeyBody.create(account)).flatMap(CommonApiFlowable::createFirstLoginSuccessFlowable).blockingFirst();
    }

    /** The account as the stand-in holds it. */
    private static User onServer(Account account) {
        // Reads the login response, not the local DataBase, so assertions see what the server
        // stored.
        return api.login(LoginByKeyBody.create(account)).blockingFirst().getUser();
    }

    /** The game asks to buy with the account last signed in: the hub shows the payment info. */
    private static Activity hub() {
        // idle lets the purchase request finish and the hub be started before open looks for it.
        BillingUnitySdk.purchase("glo.gems.60");
        idle();
        return open(SdkHubActivity.class);
    }

    /** The screen last started of that class, shown. */
    private static <T extends Activity> T open(Class<T> type) {
        // Drains every started intent and keeps the last one for this class. The rest are dropped,
        // so each open sees only what was started since the previous open.
        Intent intent, found = null;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent().getClassName().equals(type.getName())) found = intent;
        }
        assertNotNull(type.getSimpleName() + " not started", found);
        // Built with the found intent, so the screen gets the extras its caller put in.
        return show(type, found);
    }

    private static <T extends Activity> T show(Class<T> type, Intent intent) {
        // setup takes the screen through create, start and resume and makes it visible; a null
        // intent, as for the game activity, gives Robolectric's default one.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(0, screen);
        idle();
        return screen.get();
    }

    private static void click(View view) {
        // performClick returns false when the view has no click listener, so a click that would do
        // nothing fails the test.
        assertTrue(view.performClick());
        idle();
    }

    private static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    private static View row(Activity activity, int list, int position) {
        RecyclerView rows = activity.findViewById(list);
        // The list gets no layout pass of its own here. Measuring it and laying it out in a 1000
        // by 5000 box binds its first rows, and without that findViewHolderForAdapterPosition
        // returns null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 5000);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int rows(Activity activity, int list) {
        // Counts the adapter's items, so unlike row it needs no layout.
        return ((RecyclerView) activity.findViewById(list)).getAdapter().getItemCount();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static View inDialog(Activity activity, String tag, int id) {
        // Looks the dialog up by the tag it was shown with. The screen must be a FragmentActivity,
        // and requireDialog throws if the fragment has no dialog.
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag + " not shown", dialog);
        return dialog.requireDialog().findViewById(id);
    }

    /** Turns the dialog's wheel by some rows and lets it come to rest. */
    private static void turnWheel(Activity activity, String tag, float rows) {
        // The wheel tagged "0" inside group_wheels is the one turned.
        WheelView wheel = (WheelView) inDialog(activity, tag, R.id.group_wheels).findViewWithTag("0");
        // Sets the scroll to that many item heights: 1 moves one row down the list and -1 one row
        // up.
        wheel.setTotalScrollY(wheel.getItemHeight() * rows);
        // Message 2000 goes to the wheel's own handler, as settle in the widget test sends it, and
        // idle then runs the wheel until it rests.
        wheel.getHandler().sendEmptyMessage(2000);
        idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).getText().append(text);
        idle();
    }

    private static String toast() {
        // Only the latest toast is seen; an earlier one in the same step is lost.
        return ShadowToast.getTextOfLatestToast();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The mailed code is asked for on opening; the code from the mailbox goes on. */
    private static void verifyByMail(Account account) {
        Activity verify = open(VerificationCodeInputActivity.class);
        // The server is asked for the code it mailed to this account's id, and typing the full
        // code sends it at once, with no button.
        type(verify, R.id.et_verification_code, server.mailedCode(account.getId()));
    }

    private static void enterPinTwice(String pin) {
        Activity bind = open(BindSecurityCodeActivity.class);
        // After the first full entry the PIN field empties, as the widget test shows, so the same
        // digits are appended again; the screen finishes once the second entry is taken.
        type(bind, R.id.et_bind_code, pin);
        type(bind, R.id.et_bind_code, pin);
        assertTrue(bind.isFinishing());
    }

    /** From the hub: the account chooser, then its current account. */
    private static Activity console(Activity hub) {
        click(hub, R.id.ll_user);
        click(open(ChooseAccountActivity.class), R.id.ll_account);
        return open(AccountConsoleActivity.class);
    }

    /** The device reports the screen as the top of the task. */
    private static void onTop(Activity activity) {
        // Replaces the shadow ActivityManager's task list with one task whose top is this screen.
        // It is called on the chooser before its locked account row is clicked.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = activity.getComponentName();
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    @Test
    public void chooseAccountLogsInWithABoundAccountOrAddsOne() {
        // bob is signed in first and ann last, so ann is the current account the hub shows.
        Account bob = signIn("bob@example.com");
        signIn("ann@example.com");
        Activity hub = hub();
        click(hub, R.id.ll_user);
        Activity choose = open(ChooseAccountActivity.class);
        assertEquals("ann", text(choose, R.id.tv_user_name));
        // Both accounts sit in the bound list, and row 1 is bob.
        assertEquals(2, rows(choose, R.id.rv_bound_accounts));
        assertEquals("bob@example.com", text(row(choose, R.id.rv_bound_accounts, 1), R.id.tv_user_account));

        // Choosing bob's row logs in with it: the chooser closes and bob becomes the DataBase's
        // current account.
        click(row(choose, R.id.rv_bound_accounts, 1));
        assertTrue(choose.isFinishing());
        assertEquals(bob.getId(), DataBase.edit().getCurrentAccount().getId());

        click(hub, R.id.ll_user);
        choose = open(ChooseAccountActivity.class);
        assertEquals("bob", text(choose, R.id.tv_user_name));
        // Row 0 of rv_login_btn starts a Google sign-in, as the sign_in_type extra of the screen
        // it opens shows.
        click(row(choose, R.id.rv_login_btn, 0).findViewById(R.id.btn_login));
        assertEquals(LoginType.GOOGLE, open(SignInHubActivity.class).getIntent().getSerializableExtra("sign_in_type"));
    }

    @Test
    public void accountConsoleDeletesAPaymentMethodAndSwitchesRegion() {
        // cat gets one pay method, the serial-number type, so the edit list below starts with one
        // row.
        Account cat = signIn("cat@example.com", PaymentType.GASH_SERIAL_NO);
        Activity console = console(hub());
        assertEquals("cat", text(console, R.id.tv_user_name));
        // Row 0 leads to the security code, as the security test uses it, and row 1 to editing pay
        // methods.
        assertEquals(2, rows(console, R.id.rv_setting));

        click(row(console, R.id.rv_setting, 1));
        Activity edit = open(EditPaymentMethodActivity.class);
        assertEquals(1, rows(edit, R.id.rv_edit_payment_method));
        click(row(edit, R.id.rv_edit_payment_method, 0).findViewById(R.id.v_delete_icon));
        // Confirms the delete in the dialog shown under that tag.
        click(inDialog(edit, "DeletePaymentMethodDialogAdapter", R.id.btn_delete));
        assertEquals(string(R.string.ID_SuccessfullyDeleted), toast());
        assertEquals(0, rows(edit, R.id.rv_edit_payment_method));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.tv_empty).getVisibility());
        assertEquals(1, onServer(cat).getPayList().size());

        // the wheel lists the stand-in's countries: TW, MY, ...
        click(console, R.id.tv_region);
        // Turning one row and confirming sends the region change.
        turnWheel(console, "regionPickAdapter", 1);
        click(inDialog(console, "regionPickAdapter", R.id.btn_confirm));
        assertEquals(string(R.string.ID_ChangeSuccessful), toast());
        // The change is saved both on the server and in the local DataBase.
        assertEquals("MY", onServer(cat).getCountry());
        assertEquals("MY", DataBase.edit().getAccount(cat.getId()).getCountryCode());
    }

    @Test
    public void rechargeMethodsListTheAccountsMethodsAddACardAndGoOnToPointsOrSerialEntry() throws InterruptedException {
        Account dan = signIn("dan@example.com", PaymentType.GASH_SERIAL_NO);
        click(hub(), R.id.ll_payment_method);
        Activity settings = open(RechargeMethodSettingActivity.class);
        assertEquals(1, rows(settings, R.id.rv_top_up_method));
        // The serial-number row opens serial-number entry.
        click(row(settings, R.id.rv_top_up_method, 0));
        open(InputSerialNoActivity.class);

        // Row 0 of the add list opens the card-binding web page.
        click(row(settings, R.id.rv_add_top_up_method, 0));
        // the card provider's page binds the card and tells the screen
        Activity page = open(BindCreditCardWebActivity.class);
        // The WebView is the first child of credit_container.
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.credit_container)).getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();
        // The order id is everything after "order=" (6 characters), so it must be the URL's last
        // parameter; a URL ending "?order=A7" gives "A7".
        server.markPaid(url.substring(url.indexOf("order=") + 6));
        Thread.sleep(600); // the time a person takes on the page: the screens drop launches closer than 500 ms
        ((ScriptBridge) shadowOf(web).getJavascriptInterface(ScriptBridge.INSTANCE_NAME)).jsCallback("{'cmd':'bindcreditcard','result':1}");
        idle();
        open(PointsConsoleActivity.class);
        // The card now sits beside the serial-number row.
        assertEquals(2, rows(settings, R.id.rv_top_up_method));
        assertEquals(3, onServer(dan).getPayList().size());
    }

    @Test
    public void securityCodeIsBoundChangedResetAfterALockAndUnbound() {
        Account eve = signIn("eve@example.com");
        Activity hub = hub();
        Activity console = console(hub);
        // Row 0 of the console's list is the security code.
        click(row(console, R.id.rv_setting, 0));
        Activity info = open(BindSecurityCodeInfoActivity.class);
        assertEquals(string(R.string.ID_NotBound), text(info, R.id.tv_binding_status));
        click(info, R.id.btn_add_pin_code);
        // Binding needs the mailed code first and then the PIN twice, and success closes the info
        // screen.
        verifyByMail(eve);
        enterPinTwice("135790");
        assertEquals(string(R.string.ID_BindingSuccessful), toast());
        assertTrue(info.isFinishing());
        // The status values this test goes through are 1 once bound, 2 once locked and 0 once
        // unbound.
        assertEquals(1, onServer(eve).getSecurityStatusValue());

        click(row(console, R.id.rv_setting, 0));
        info = open(BindSecurityCodeInfoActivity.class);
        assertEquals(string(R.string.ID_Bound), text(info, R.id.tv_binding_status));
        // The same button changes a bound code, again behind a mailed code.
        click(info, R.id.btn_add_pin_code);
        verifyByMail(eve);
        enterPinTwice("246802");
        assertEquals(string(R.string.ID_ChangeSuccessful), toast());

        // five wrong codes lock it; logging in with it again offers to reset it
        for (int i = 0; i < 5; i++)
            api.cancelSecurityCodeLock(CancelSecurityLockBody.create(VerificationInfo.create(eve, VerificationType.EMAIL_UN_BIND_SECURITY_CODE), "000000")).blockingFirst();
        assertEquals(2, onServer(eve).getSecurityStatusValue());
        click(hub, R.id.ll_user);
        Activity choose = open(ChooseAccountActivity.class);
        onTop(choose);
        // eve is the only account, at row 0, and choosing her locked account brings up the lock
        // dialog.
        click(row(choose, R.id.rv_bound_accounts, 0));
        // Unlocking goes through a mailed code and a new PIN, and the status returns to 1.
        click(inDialog(choose, "WarringLockDialogAdapter", R.id.btn_unlock));
        verifyByMail(eve);
        enterPinTwice("975310");
        assertEquals(string(R.string.ID_ChangeSuccessful), toast());
        assertEquals(1, onServer(eve).getSecurityStatusValue());

        console = console(hub);
        click(row(console, R.id.rv_setting, 0));
        info = open(BindSecurityCodeInfoActivity.class);
        // Unbinding needs only the mailed code, with no PIN entry.
        click(info, R.id.btn_unbind_pin_code);
        verifyByMail(eve);
        assertEquals(string(R.string.ID_UnbindingSuccessful), toast());
        assertEquals(0, onServer(eve).getSecurityStatusValue());
    }

    @Test
    public void verificationCodeCountsWrongCodesAndTheRightOneGoesOn() {
        Account fay = signIn("fay@example.com");
        click(hub(), R.id.ll_payment_method);
        // ll_user on the recharge settings opens code entry ahead of the security-code screen,
        // which opens once the right code goes in.
        click(open(RechargeMethodSettingActivity.class), R.id.ll_user);
        Activity verify = open(VerificationCodeInputActivity.class);
        assertEquals(string(R.string.ID_EnterVerificationCode), text(verify, R.id.tv_title));
        // Asking for a new code stays off until the code is locked.
        assertFalse(verify.findViewById(R.id.tv_request).isEnabled());
        // Each 000000 is a full six-figure code, so it is sent as soon as it is typed.
        for (int i = 0; i < 4; i++) type(verify, R.id.et_verification_code, "000000");
        assertEquals(string(R.string.ID_InvalidVerificationCode), text(verify, R.id.tv_title));
        assertFalse(verify.findViewById(R.id.tv_request).isEnabled());
        // the fifth locks the code: a new one may be asked for
        type(verify, R.id.et_verification_code, "000000");
        assertEquals(string(R.string.ID_InvalidVerificationCodeTimes), text(verify, R.id.tv_title));
        assertTrue(verify.findViewById(R.id.tv_request).isEnabled());

        // The server mails a new code, and that is the one typed next.
        click(verify, R.id.tv_request);
        type(verify, R.id.et_verification_code, server.mailedCode(fay.getId()));
        assertTrue(verify.isFinishing());
        open(BindSecurityCodeActivity.class);
    }

    /** The console has no phone row: the phone screens are opened as its row would. */
    @Test
    public void bindPhoneRefusesAnInvalidNumberAndAcceptsAValidOne() {
        Account gus = signIn("gus@example.com");
        Activity console = console(hub());
        // The row's action is called by hand, with the account as the DataBase holds it.
        BindPhoneInfoActivity.startActivity(console, DataBase.edit().getAccount(gus.getId()));
        click(open(BindPhoneInfoActivity.class), R.id.btn_add_phone_number);
        verifyByMail(gus);
        Activity phone = open(BindingPhoneActivity.class);
        // +886 is preselected.
        assertEquals("+886", text(phone, R.id.tv_phoneCode));

        // code.json: +886 Taiwan, then +992 Tajikistan
        click(phone, R.id.tv_phoneCode);
        // One row is turned and the next code is confirmed.
        turnWheel(phone, "phoneCodePickAdapter", 1);
        click(inDialog(phone, "phoneCodePickAdapter", R.id.btn_confirm));
        assertEquals("+992", text(phone, R.id.tv_phoneCode));
        type(phone, R.id.edit_phone, "12345");
        click(phone, R.id.btn_send_vc);
        // Five digits are refused: sending shows tv_error.
        assertEquals(View.VISIBLE, phone.findViewById(R.id.tv_error).getVisibility());

        click(phone, R.id.tv_phoneCode);
        // Turning back one row returns to the first code.
        turnWheel(phone, "phoneCodePickAdapter", -1);
        click(inDialog(phone, "phoneCodePickAdapter", R.id.btn_confirm));
        ((EditText) phone.findViewById(R.id.edit_phone)).setText("912345678");
        click(phone, R.id.btn_send_vc);
        // the text message's code is checked by the SDK itself (123456)
        Activity sms = open(VerificationCodeInputActivity.class);
        // The screen shows the code, a space and then the number.
        assertEquals("+886 912345678", text(sms, R.id.tv_verification_user_info));
        // Six figures complete the code, which binds the phone and closes the phone screen.
        type(sms, R.id.et_verification_code, "123456");
        assertEquals(string(R.string.ID_BindingSuccessful), toast());
        assertTrue(phone.isFinishing());
        // Stored without the plus sign or the space: 886 followed by 912345678.
        assertEquals("886912345678", DataBase.edit().getAccount(gus.getId()).getPhoneNumber());
    }
}
