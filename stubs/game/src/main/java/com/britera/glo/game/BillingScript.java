// Stand-in of the game's billing scripts (C#, not rebuilt here): BillingUnitySdk's calls that need
// no screen, as the game makes them, against the billing server stand-in, and a purchase while the
// server is in maintenance. Each answer reaches Unity as a message to
// MessageBillingReceiver.onMessage, which is printed with the call.
package com.britera.glo.game;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.WindowManager;

import com.britera.glo.stubs.billing.BillingServer;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import tw.callevex.billing.BillingSdk;
import tw.callevex.billing.BillingUnitySdk;
import tw.callevex.billing.core.api.CommonApiFlowable;
import tw.callevex.billing.core.api.SdkApi;
import tw.callevex.billing.core.api.beans.SignInMeta;
import tw.callevex.billing.core.api.request.GetSignInMetaBody;
import tw.callevex.billing.core.api.request.GoogleLoginBody;
import tw.callevex.billing.core.design.ServerAlertHubActivity;
import tw.callevex.billing.core.design.hub.SdkHubActivity;
import tw.callevex.billing.core.https.RetrofitHelper;
import tw.callevex.billing.libs.utils.ServerConstants;

import static org.robolectric.Shadows.shadowOf;

public class BillingScript {
    private static final String RECEIVER = "UnitySendMessage MessageBillingReceiver.onMessage(";
    static final List<String> messages = new ArrayList<>();

    /** Keeps what reaches the game's billing receiver in messages; returns the System.out it wraps. */
    static PrintStream listen() {
        PrintStream out = System.out;
        // what the UnityPlayer stand-in prints is what reached the game
        System.setOut(new PrintStream(out, true) {
            @Override
            public void println(String line) {
                super.println(line);
                if (line.startsWith(RECEIVER)) {
                    synchronized (messages) {
                        messages.add(line.substring(RECEIVER.length(), line.length() - 1));
                    }
                }
            }
        });
        return out;
    }

    static BillingServer startServer(Activity game) {
        try {
            return BillingServer.start(ServerConstants.getSdkShuntDomain(game));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static void play() {
        Activity game = UnityPlayer.currentActivity;
        PrintStream out = listen();
        BillingServer server = startServer(game);
        try {
            BillingUnitySdk.initialize(game);
            GameScript.print("BillingUnitySdk.initialize()", BillingUnitySdk.isInitialized());
            GameScript.print("BillingUnitySdk.getCurrentCurrency() with no account", "\"" + BillingUnitySdk.getCurrentCurrency() + "\"");

            // the player signs in (as the hub's sign-in does) and buys twice; the provider confirms one payment
            String accountId = signIn(server, "player@example.com");
            String paid = server.order(accountId, "glo.gems.60", 1);
            server.markPaid(paid);
            server.order(accountId, "glo.gems.330", 1);

            relaunch(game);
            GameScript.print("BillingUnitySdk.initialize() after a restart", awaitMessage());

            BillingUnitySdk.queryProductDetails(new String[]{"glo.gems.60", "glo.gems.330"});
            GameScript.print("BillingUnitySdk.queryProductDetails(glo.gems.60, glo.gems.330)", awaitMessage());
            BillingUnitySdk.queryProductDetails(new String[]{"glo.unknown"});
            GameScript.print("BillingUnitySdk.queryProductDetails(glo.unknown)", awaitMessage());
            BillingUnitySdk.setVendorID("");
            BillingUnitySdk.queryProductDetails(new String[]{"glo.gems.60"});
            GameScript.print("BillingUnitySdk.queryProductDetails(glo.gems.60) without vendor ID", awaitMessage());
            BillingUnitySdk.setVendorID("V1001");

            BillingUnitySdk.queryPendingPurchase();
            GameScript.print("BillingUnitySdk.queryPendingPurchase()", awaitMessage());
            BillingUnitySdk.consumePurchase(paid);
            GameScript.print("BillingUnitySdk.consumePurchase(" + paid + ")", awaitMessage());
            BillingUnitySdk.consumePurchase(paid);
            GameScript.print("BillingUnitySdk.consumePurchase(" + paid + ") again", awaitMessage());
            GameScript.print("BillingUnitySdk.getCurrentCurrency()", BillingUnitySdk.getCurrentCurrency());

            BillingUnitySdk.showToast("Thanks for your purchase");
            GameScript.print("BillingUnitySdk.showToast(Thanks for your purchase)", ShadowToast.getTextOfLatestToast());
            BillingUnitySdk.setDebuggable(true);
            GameScript.print("BillingUnitySdk.setDebuggable(true): the stored accounts are dropped", BillingUnitySdk.isDebuggable() + ", currency \"" + BillingUnitySdk.getCurrentCurrency() + "\"");
            BillingUnitySdk.setDebuggable(false);
            BillingUnitySdk.setEnableSystemUi(false);
            BillingUnitySdk.setRequestOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            server.setMaintenance(true);
            BillingUnitySdk.purchase("glo.gems.60");
            Activity hub = Robolectric.buildActivity(SdkHubActivity.class, awaitStarted(game)).setup().get();
            Intent alert = awaitStarted(hub);
            GameScript.print("BillingUnitySdk.purchase(glo.gems.60) in server maintenance", alert.getComponent().getShortClassName());
            Activity alertScreen = Robolectric.buildActivity(ServerAlertHubActivity.class, alert).setup().get();
            GameScript.print("BillingUnitySdk.setEnableSystemUi(false), setRequestOrientation(SENSOR_LANDSCAPE): the alert's orientation, full screen",
                    alertScreen.getRequestedOrientation() + ", " + ((alertScreen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0));
            server.setMaintenance(false);
            BillingSdk.close();
            GameScript.print("BillingSdk.close(): the hub and the alert finish", hub.isFinishing() + ", " + alertScreen.isFinishing());
            synchronized (messages) {
                messages.clear();
            }
            BillingUnitySdk.clearMemory();
            GameScript.print("BillingUnitySdk.clearMemory(): entered security codes forgotten, still initialized", BillingUnitySdk.isInitialized());
            BillingUnitySdk.clear();
            GameScript.print("BillingUnitySdk.clear()", BillingUnitySdk.isInitialized() + ", currency \"" + BillingUnitySdk.getCurrentCurrency() + "\"");
            BillingUnitySdk.initialize(game);
            BillingUnitySdk.consumePurchase(paid);
            GameScript.print("BillingUnitySdk.consumePurchase(" + paid + ") with no account", awaitMessage());
        } finally {
            server.stop();
            System.setOut(out);
        }
    }

    private static Intent awaitStarted(Activity activity) {
        for (int i = 0; i < 3000; i++) {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) return intent;
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(TimeUnit.MILLISECONDS.toNanos(10));
        }
        throw new IllegalStateException("nothing was started");
    }

    /** As the hub's sign-in ends: the page signs the player in, and the SDK stores the account. */
    private static String signIn(BillingServer server, String mail) {
        SdkApi api = RetrofitHelper.asApi(SdkApi.class);
        SignInMeta meta = api.getGoogleSignInMeta(new GetSignInMetaBody()).blockingFirst();
        String accountId = server.signIn(meta.getKey(), mail);
        api.login(GoogleLoginBody.create(meta)).flatMap(CommonApiFlowable::createFirstLoginSuccessFlowable).blockingFirst();
        return accountId;
    }

    /**
     * The game starts again: the process's statics start empty, the SDK's database stays. As on a
     * cold start, whose database open takes long, initialize returns before its background work runs.
     */
    private static void relaunch(Activity game) {
        try {
            Field context = BillingSdk.class.getDeclaredField("applicationContext");
            context.setAccessible(true);
            context.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        CompletableFuture<Void> returned = new CompletableFuture<>();
        RxJavaPlugins.setComputationSchedulerHandler(computation -> Schedulers.from(run -> computation.scheduleDirect(() -> {
            returned.join();
            run.run();
        })));
        BillingUnitySdk.initialize(game);
        RxJavaPlugins.setComputationSchedulerHandler(null);
        returned.complete(null);
    }

    /** The next message. */
    private static String awaitMessage() {
        for (int i = 0; i < 3000; i++) {
            synchronized (messages) {
                if (!messages.isEmpty()) {
                    return messages.remove(0);
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(TimeUnit.MILLISECONDS.toNanos(10));
        }
        return "no message";
    }
}
