// Stand-in of the MoLo companion app (molo.appc from the store, molo.appr the official build), an
// outside app not rebuilt here. install() makes it known to Robolectric's package manager with a
// launcher activity; answerLaunch() answers the SDK's launch of it as the app does once the person
// has signed in there: a MoloAppguidotp broadcast with guid, otp and name, or moLoAppGuidOtpError
// (MAJ0200) when the launch carries no product number. Extras travel encoded with the SDK's own
// scheme, which the caller hands in.
package com.britera.glo.stubs.login;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.robolectric.shadows.ShadowPackageManager;

import java.security.SecureRandom;
import java.util.UUID;
import java.util.function.UnaryOperator;

import static org.robolectric.Shadows.shadowOf;

public class CompanionApp {

    public static void install(Context context, String packageName) {
        ShadowPackageManager packageManager = shadowOf(context.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        packageManager.installPackage(info);
        ComponentName launcher = new ComponentName(packageName, packageName + ".MainActivity");
        packageManager.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(launcher, filter);
    }

    /** @return false when the last activity started was not an installed app's launch */
    public static boolean answerLaunch(Context context, UnaryOperator<String> encrypt, UnaryOperator<String> decrypt) {
        Intent launch = shadowOf((Application) context.getApplicationContext()).getNextStartedActivity();
        if (launch == null || launch.getComponent() == null || !installed(context, launch.getComponent().getPackageName())) {
            return false;
        }
        String productSn = decrypt.apply(launch.getStringExtra("ProductSn"));
        Intent answer;
        if (productSn.isEmpty() || productSn.equals("0")) {
            answer = new Intent("moLoAppGuidOtpError").putExtra("error", encrypt.apply("MAJ0200"));
        } else {
            answer = new Intent("MoloAppguidotp")
                    .putExtra("guid", encrypt.apply(UUID.randomUUID().toString()))
                    .putExtra("otp", encrypt.apply(String.format("%06d", new SecureRandom().nextInt(1_000_000))))
                    .putExtra("name", encrypt.apply("player" + productSn));
        }
        context.sendBroadcast(answer);
        return true;
    }

    private static boolean installed(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
