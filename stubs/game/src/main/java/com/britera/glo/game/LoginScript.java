// Stand-in of the game's login scripts (C#, not rebuilt here): MoLoSdk's web login and app login as
// the game calls them, against the login server and companion app stand-ins; each ends in a
// message to Unity, which is printed.
package com.britera.glo.game;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.britera.glo.stubs.login.CompanionApp;
import com.britera.glo.stubs.login.LoginServer;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

import tw.renteria.login.MoLoSdk;
import tw.renteria.login.R;
import tw.renteria.login.Subscriber;
import tw.renteria.login.core.design.LoginActivity;
import tw.renteria.login.core.utils.CryptUtils;

import static org.robolectric.Shadows.shadowOf;

public class LoginScript {
    private static final List<String> messages = new ArrayList<>();
    private static final Subscriber subscriber = (method, message) -> messages.add(message);

    static void play() {
        Activity game = UnityPlayer.currentActivity;
        LoginServer server;
        try {
            server = LoginServer.start(game.getResources().getStringArray(R.array.shunt)[0]);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        try {
            MoLoSdk.initialize(game);
            MoLoSdk.addSubscribe(subscriber);
            MoLoSdk.setLunchStyle(0);
            MoLoSdk.show();
            Intent page = awaitStarted(game);
            Robolectric.buildActivity(LoginActivity.class, page).setup();
            // the person signs in on the login page
            server.confirm(Uri.parse(page.getStringExtra("login_url")).getQueryParameter("MoLoCode"));
            GameScript.print("MoLoSdk.show() web login", awaitMessage());

            MoLoSdk.show();
            ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, awaitStarted(game)).setup();
            login.get().onBackPressed();
            login.destroy();
            GameScript.print("MoLoSdk.show() web login, back pressed", awaitMessage());

            MoLoSdk.setLunchStyle(1);
            MoLoSdk.show();
            GameScript.print("MoLoSdk.show() app login, no app", awaitMessage());

            CompanionApp.install(game, "molo.appc");
            MoLoSdk.show();
            CompanionApp.answerLaunch(game, CryptUtils::encrypt, CryptUtils::decrypt);
            GameScript.print("MoLoSdk.show() app login", awaitMessage());
        } finally {
            server.stop();
        }
    }

    private static Intent awaitStarted(Activity game) {
        for (int i = 0; i < 1000; i++) {
            Intent intent = shadowOf(game.getApplication()).getNextStartedActivity();
            if (intent != null) return intent;
            LockSupport.parkNanos(TimeUnit.MILLISECONDS.toNanos(10));
        }
        throw new IllegalStateException("nothing was started");
    }

    private static String awaitMessage() {
        for (int i = 0; i < 1000 && messages.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(TimeUnit.MILLISECONDS.toNanos(10));
        }
        return messages.isEmpty() ? "no message" : messages.remove(0);
    }
}
