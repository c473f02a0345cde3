/*
 * Robolectric tests of PermissionUtil's request helpers, each of which starts a helper activity
 * from the Unity activity and passes its outcome to a callback. The tests build that activity and
 * feed it a permission result, a settings result or an account choice. What the callbacks report
 * is collected in results. Cases: a granted runtime permission, a request made while another is
 * pending, the install-from-unknown-sources permission, an account choice or cancel, and the
 * app-details settings screen.
 */
package com.zenbevo.libutility.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.zenbevo.xinstar.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilTest {
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    private Activity unity;
    /**
     * Callback outputs in order, compared as a whole list so that extra or missing calls fail.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        unity = Robolectric.setupActivity(UnityPlayerActivity.class);
    }

    private <T extends Activity> ActivityController<T> next(Class<T> type) {
        // Builds the activity the Unity activity started last and runs it through setup, after
        // which its permission request or screen can be read.
        return Robolectric.buildActivity(type, shadowOf(unity).getNextStartedActivity()).setup();
    }

    @Test
    public void grantedPermissionReachesProxy() {
        assertTrue(Arrays.asList(PermissionUtil.getDeclaredPermissions()).contains(PHONE));
        assertFalse(PermissionUtil.hasPermission(PHONE));
        PermissionUtil.requestPermissions(new String[]{PHONE},
                (p, r) -> results.add(Arrays.toString(p) + Arrays.toString(r)));
        Activity request = next(RequestPermissionsActicity.class).get();
        ShadowActivity.PermissionsRequest asked = shadowOf(request).getLastRequestedPermission();
        assertArrayEquals(new String[]{PHONE}, asked.requestedPermissions);
        // The shadow application is granted the permission before the result arrives, so
        // hasPermission reads true afterwards.
        shadowOf(unity.getApplication()).grantPermissions(PHONE);
        request.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // The callback gets the permissions and their results as arrays; 0 is PERMISSION_GRANTED.
        assertEquals(Arrays.asList("[" + PHONE + "][0]"), results);
        assertTrue(PermissionUtil.hasPermission(PHONE));
    }

    @Test
    public void requestWhilePendingIsIgnoredAndInterruptedOneIsDenied() {
        PermissionUtil.requestPermissions(new String[]{PHONE}, (p, r) -> results.add("first " + Arrays.toString(r)));
        ActivityController<RequestPermissionsActicity> request = next(RequestPermissionsActicity.class);
        // Emptying the queue lets the null check below prove that the second request started
        // nothing.
        shadowOf(unity).clearNextStartedActivities();
        PermissionUtil.requestPermissions(new String[]{PHONE}, (p, r) -> results.add("second"));
        assertNull(shadowOf(unity).getNextStartedActivity());
        // An empty result must reach the first callback as -1 (denied), and the second callback
        // must never run.
        request.get().onRequestPermissionsResult(shadowOf(request.get()).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        assertEquals(Arrays.asList("first [-1]"), results);
    }

    @Test
    public void installPermissionResultReachesProxy() {
        assertFalse(PermissionUtil.hasInstallApkPermission());
        PermissionUtil.requestInstallPermission(granted -> results.add("install " + granted));
        Activity install = next(RequestInstallPermissionActivity.class).get();
        Intent settings = shadowOf(install).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        assertEquals("package:com.britera.glo", settings.getDataString());
        // Installs are now allowed, so the callback must report true even though settings returns
        // RESULT_CANCELED.
        shadowOf(unity.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(install).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("install true"), results);
    }

    @Test
    public void chosenAccountOrCancelReachesProxy() {
        for (String chosen : new String[]{"player@example.com", null}) {
            PermissionUtil.requestAccount("com.example", name -> results.add("account " + name));
            ActivityController<RequestAccountActivity> account = next(RequestAccountActivity.class);
            Intent chooser = shadowOf(account.get()).getNextStartedActivityForResult().intent;
            // A null choice arrives as a cancel, and the callback then gets an empty name, as the
            // expected "account " entry shows.
            shadowOf(account.get()).receiveResult(chooser, chosen == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                    new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, chosen));
            account.destroy();
        }
        assertEquals(Arrays.asList("account player@example.com", "account "), results);
    }

    @Test
    public void openAppDetailSettingsOpensThisAppsDetails() {
        PermissionUtil.openAppDetailSettings();
        Intent details = shadowOf(unity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.britera.glo", details.getDataString());
    }
}
