// Stand-in of the game's C# scripts: Unity is not rebuilt here. It launches the app's launcher
// activity under Robolectric and calls the Java side as the scripts do, printing what each call
// returns; what reaches UnitySendMessage is printed by the UnityPlayer stand-in.
package com.britera.glo.game;

import com.unity3d.player.UnityPlayer;
import com.zenbevo.xinstar.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameScript {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(GameScript.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    static void print(String call, Object returned) {
        System.out.println(call + " -> " + returned);
    }

    @Test
    public void play() throws Exception {
        Robolectric.setupActivity(UnityPlayerActivity.class);
        print("launcher", UnityPlayer.currentActivity.getClass().getName());
        LoginScript.play();
        DeviceScript.play();
        BillingScript.play();
        DeviceNativeScript.play();
        PurchaseScript.play();
    }
}
