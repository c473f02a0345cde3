// Stand-in of the game's billing script (C#, not rebuilt here): BillingUnitySdk.initialize as the
// game calls it at start, which opens the SDK's database (through the sqlcipher stand-in) and asks
// the billing server for pending purchases; what reaches Unity is printed.
package com.britera.glo.game;

import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import tw.callevex.billing.BillingUnitySdk;

import static org.robolectric.Shadows.shadowOf;

public class BillingScript {

    static void play() {
        BillingUnitySdk.initialize(UnityPlayer.currentActivity);
        shadowOf(Looper.getMainLooper()).idle();
        GameScript.print("BillingUnitySdk.initialize; isInitialized", BillingUnitySdk.isInitialized());
        GameScript.print("BillingUnitySdk.isDebuggable", BillingUnitySdk.isDebuggable());
        GameScript.print("BillingUnitySdk.getCurrentCurrency", "\"" + BillingUnitySdk.getCurrentCurrency() + "\"");
    }
}
