// Stand-in of the game's purchase scripts (C#, not rebuilt here): BillingUnitySdk's purchase calls
// as the game makes them, against the billing server stand-in. The screens they open are run
// under Robolectric and tapped as a player would; what reaches Unity is printed with the call.
package com.britera.glo.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.britera.glo.stubs.billing.BillingServer;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.PrintStream;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Supplier;

import tw.callevex.billing.BillingUnitySdk;
import tw.callevex.billing.R;
import tw.callevex.billing.core.api.CommonApiFlowable;
import tw.callevex.billing.core.api.SdkApi;
import tw.callevex.billing.core.api.beans.SignInMeta;
import tw.callevex.billing.core.api.request.GetSignInMetaBody;
import tw.callevex.billing.core.api.request.GoogleLoginBody;
import tw.callevex.billing.core.api.request.SettingSecurityBody;
import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.core.https.RetrofitHelper;

import static org.robolectric.Shadows.shadowOf;

public class PurchaseScript {
    static void play() {
        Activity game = UnityPlayer.currentActivity;
        // what the earlier scripts started is not this script's to open
        while (shadowOf(game.getApplication()).getNextStartedActivity() != null) { }
        PrintStream out = BillingScript.listen();
        BillingServer server = BillingScript.startServer(game);
        try {
            BillingUnitySdk.purchaseWitOptions("glo.gems.60", "{\"qty\":{\"min\":0,\"max\":5}}");
            GameScript.print("BillingUnitySdk.purchaseWitOptions(glo.gems.60, quantity 0 to 5)", await(PurchaseScript::message));
            BillingUnitySdk.purchase("");
            GameScript.print("BillingUnitySdk.purchase(\"\")", await(PurchaseScript::message));
            BillingUnitySdk.purchaseWithPaymentGateway("{}");
            GameScript.print("BillingUnitySdk.purchaseWithPaymentGateway({})", await(PurchaseScript::message));

            // a signed-in player (as the hub's sign-in ends) with a PIN and 1000 points
            String accountId = signIn(server, "buyer@example.com", "246810");
            server.markPaid(server.deposit(accountId, 1000));
            String deposit = server.lastOrder(accountId);
            BillingUnitySdk.purchase("glo.gems.60");
            Activity hub = open(game).get();
            await(() -> enabled(hub, R.id.btn_pay)).performClick();
            ((EditText) open(game).get().findViewById(R.id.et_security_code)).setText("246810");
            // the payment provider confirms the points payment
            server.markPaid(await(() -> deposit.equals(server.lastOrder(accountId)) ? null : server.lastOrder(accountId)));
            GameScript.print("BillingUnitySdk.purchase(glo.gems.60): points and PIN, paid", await(PurchaseScript::message));

            BillingUnitySdk.purchase("glo.gems.330");
            ActivityController<? extends Activity> closing = open(game);
            await(() -> enabled(closing.get(), R.id.v_close)).performClick();
            await(() -> closing.get().isFinishing() ? true : null);
            closing.pause().stop().destroy();
            GameScript.print("BillingUnitySdk.purchase(glo.gems.330), the hub closed", await(PurchaseScript::message));
        } finally {
            server.stop();
            System.setOut(out);
        }
    }

    private static String signIn(BillingServer server, String mail, String pin) {
        SdkApi api = RetrofitHelper.asApi(SdkApi.class);
        SignInMeta meta = api.getGoogleSignInMeta(new GetSignInMetaBody()).blockingFirst();
        String accountId = server.signIn(meta.getKey(), mail);
        Account account = api.login(GoogleLoginBody.create(meta)).flatMap(CommonApiFlowable::createFirstLoginSuccessFlowable).blockingFirst();
        api.settingSecurityLock(SettingSecurityBody.create(account, pin)).blockingFirst();
        return accountId;
    }

    /** Opens the next screen the SDK starts, as Android would. */
    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> open(Activity game) {
        Intent intent = await(() -> shadowOf(game.getApplication()).getNextStartedActivity());
        try {
            return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static View enabled(Activity screen, int id) {
        View view = screen.findViewById(id);
        return view != null && view.isEnabled() ? view : null;
    }

    private static String message() {
        synchronized (BillingScript.messages) {
            return BillingScript.messages.isEmpty() ? null : BillingScript.messages.remove(0);
        }
    }

    /** Runs the main looper until the answer is there (30 s at most). */
    private static <T> T await(Supplier<T> answer) {
        for (int i = 0; i < 3000; i++) {
            T value = answer.get();
            if (value != null) return value;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            LockSupport.parkNanos(TimeUnit.MILLISECONDS.toNanos(10));
        }
        throw new IllegalStateException("no answer");
    }
}
