/*
 * Tests MoLoSdk's login flows end to end under Robolectric, with a fake game activity and a
 * LoginServer started for each test at the first address of R.array.shunt. Each test drives the
 * SDK through initialize, clear, a launch style and show, then plays the user, the web page or the
 * companion app. Results come back as JSON strings through the registered Subscriber into
 * messages, which awaitMessage parses in arrival order. The SDK's statics outlive each test, which
 * is why the method order is fixed.
 */
package tw.renteria.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.britera.glo.stubs.login.CompanionApp;
import com.britera.glo.stubs.login.LoginServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenbevo.xinstar.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import tw.renteria.login.core.design.LoginActivity;
import tw.renteria.login.core.https.RetrofitHelper;
import tw.renteria.login.core.utils.CryptUtils;

// Named in run order: the first must see MoLoSdk before any initialize.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class MoLoSdkTest {
    private final List<String> messages = new ArrayList<>();
    /**
     * The method argument is ignored; only the JSON payload is kept, in arrival order.
     */
    private final Subscriber subscriber = (method, message) -> messages.add(message);
    private Activity game;
    private LoginServer server;

    @Before
    public void setUp() throws Exception {
        game = Robolectric.setupActivity(UnityPlayerActivity.class);
        server = LoginServer.start(game.getResources().getStringArray(R.array.shunt)[0]);
        // A new subscriber is added before every test, while MoLoSdk stays loaded between tests.
        MoLoSdk.addSubscribe(subscriber);
    }

    @After
    public void tearDown() {
        // Pending requests are disposed before the server stops, so that they cannot reach a later
        // test's server.
        RetrofitHelper.clearAllDisposable();
        server.stop();
    }

    private void start(int launchStyle) {
        MoLoSdk.initialize(game);
        // Clearing after initialize resets settings such as the server number set by an earlier
        // test; a_setup shows the reset value is 376.
        MoLoSdk.clear();
        MoLoSdk.setLunchStyle(launchStyle);
        MoLoSdk.show();
    }

    private JsonObject awaitMessage() throws InterruptedException {
        // Polls for about 10 s (1000 rounds of 10 ms), running main-looper tasks each round. If
        // nothing arrives, remove(0) throws IndexOutOfBoundsException and the test fails.
        for (int i = 0; i < 1000 && messages.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return JsonParser.parseString(messages.remove(0)).getAsJsonObject();
    }

    private Intent awaitStarted() throws InterruptedException {
        // Unlike awaitMessage, this does not idle the looper. It gives null after about 10 s, so
        // callers then fail with a NullPointerException.
        for (int i = 0; i < 1000; i++) {
            Intent intent = shadowOf(game.getApplication()).getNextStartedActivity();
            if (intent != null) return intent;
            Thread.sleep(10);
        }
        return null;
    }

    private static String code(Intent loginActivity) {
        // The login code is read from the page address, e.g. a login_url ending in "?MoLoCode=abc"
        // gives "abc"; it gives null if the parameter is absent.
        return Uri.parse(loginActivity.getStringExtra("login_url")).getQueryParameter("MoLoCode");
    }

    @Test
    public void a_setup() throws Exception {
        // show before any initialize must throw, and a toast before initialize is dropped rather
        // than shown.
        assertThrows(IllegalArgumentException.class, MoLoSdk::show);
        MoLoSdk.showToast("skipped");
        assertNull(ShadowToast.getLatestToast());
        MoLoSdk.initialize(game);
        MoLoSdk.showToast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        MoLoSdk.setServerNumber(42);
        CompanionApp.install(game, "molo.appc");
        MoLoSdk.show();
        // With a companion app installed, the server number travels encrypted in the ProductSn
        // extra: 42 goes in and decrypts back to "42".
        assertEquals("42", CryptUtils.decrypt(awaitStarted().getStringExtra("ProductSn")));
        MoLoSdk.clear();
        MoLoSdk.show();
        assertEquals("376", CryptUtils.decrypt(awaitStarted().getStringExtra("ProductSn")));
    }

    @Test
    public void webLogin() throws Exception {
        start(0);
        Intent intent = awaitStarted();
        LoginActivity page = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // the page follows its links and redirects, on to the verifying and success pages
        WebView web = page.findViewById(R.id.webview);
        // A null request must not be overridden, so the WebView keeps loading itself.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, (WebResourceRequest) null));
        server.confirm(code(intent));
        JsonObject result = awaitMessage();
        assertTrue(result.get("isSuccess").getAsBoolean());
        assertEquals(code(intent), result.get("moLoCode").getAsString());
        assertTrue(page.isFinishing());
    }

    @Test
    public void webLoginCancelledOnBack() throws Exception {
        start(0);
        // Immersive mode is set after show but before the page is built, and the page still opens
        // full screen.
        MoLoSdk.setImmersive(true);
        ActivityController<LoginActivity> page = Robolectric.buildActivity(LoginActivity.class, awaitStarted()).setup();
        assertTrue((page.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        page.get().onBackPressed();
        assertTrue(page.get().isFinishing());
        // The cancel message is awaited only after destroy, so destroying the page is what the
        // test waits on.
        page.destroy();
        assertTrue(awaitMessage().get("isCanceled").getAsBoolean());
    }

    @Test
    public void webLoginEndsInServerErrorOrTimeOut() throws Exception {
        start(0);
        server.deny(code(awaitStarted()), "wrong password");
        JsonObject result = awaitMessage();
        assertEquals("MAJ0300", result.get("errorCode").getAsString());
        assertEquals("wrong password", result.get("message").getAsString());

        // With a 50 ms poll hold on the server, the second login ends as a time-out, using the
        // same MAJ0300 code as a denial.
        server.setPollHoldMillis(50);
        MoLoSdk.show();
        // The started intent is only consumed here, so a later test does not see it.
        awaitStarted();
        result = awaitMessage();
        assertEquals("MAJ0300", result.get("errorCode").getAsString());
        assertEquals("login time out", result.get("message").getAsString());
    }

    @Test
    public void appLogin() throws Exception {
        CompanionApp.install(game, "molo.appr");
        start(5);
        // peek leaves the intent queued; launch style 5 with "molo.appr" installed must open that
        // package.
        assertEquals("molo.appr", shadowOf(game.getApplication()).peekNextStartedActivity().getComponent().getPackageName());
        assertTrue(CompanionApp.answerLaunch(game, CryptUtils::encrypt, CryptUtils::decrypt));
        JsonObject result = awaitMessage();
        assertTrue(result.get("isSuccess").getAsBoolean());
        assertEquals("player376", result.get("name").getAsString());

        // Server number 0 makes the same app answer end in MAJ0200 instead of success.
        MoLoSdk.setServerNumber(0);
        MoLoSdk.show();
        assertTrue(CompanionApp.answerLaunch(game, CryptUtils::encrypt, CryptUtils::decrypt));
        assertEquals("MAJ0200", awaitMessage().get("errorCode").getAsString());
    }

    @Test
    public void appLoginWithoutApp() throws Exception {
        start(2);
        // Launch style 2 with no companion app installed gives MAJ0101, while style 4 falls back
        // to the web LoginActivity.
        assertEquals("MAJ0101", awaitMessage().get("errorCode").getAsString());
        MoLoSdk.setLunchStyle(4);
        MoLoSdk.show();
        assertEquals(LoginActivity.class.getName(), awaitStarted().getComponent().getClassName());
    }
}
