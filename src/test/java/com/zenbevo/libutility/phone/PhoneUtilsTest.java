/*
 * Robolectric tests of PhoneUtils' device readers and of its serial-number check.
 */
package com.zenbevo.libutility.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;

import com.zenbevo.xinstar.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneUtilsTest {
    @Test
    public void phoneInfoComesFromTheDevice() {
        Activity activity = Robolectric.setupActivity(UnityPlayerActivity.class);
        // With no ANDROID_ID the unique id is empty. Once it is set, the unique id is the same
        // value with the prefix A_.
        assertEquals("", PhoneUtils.getUniqueId());
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c9a1e7d2b4c60");
        assertEquals("5f3c9a1e7d2b4c60", PhoneUtils.getAndroidId());
        assertEquals("A_5f3c9a1e7d2b4c60", PhoneUtils.getUniqueId());
        assertEquals("", PhoneUtils.getIMEI());
        assertEquals(Build.SERIAL, PhoneUtils.getSerialNumber());
        // The CPU info must end with an underscore and Build.HARDWARE.
        assertTrue(PhoneUtils.getCPUInfo().endsWith("_" + Build.HARDWARE));
        assertTrue(PhoneUtils.hasInstalled("com.britera.glo"));
        assertFalse(PhoneUtils.hasInstalled("com.example.absent"));
    }

    @Test
    public void serialNumberRules() {
        // Six letters and digits pass. All zeros, a dash, four characters and a 21-character
        // string fail.
        assertTrue(PhoneUtils.checkValidSerialNumber("AB12CD"));
        assertFalse(PhoneUtils.checkValidSerialNumber("000000"));
        assertFalse(PhoneUtils.checkValidSerialNumber("AB-12CD"));
        assertFalse(PhoneUtils.checkValidSerialNumber("AB12"));
        assertFalse(PhoneUtils.checkValidSerialNumber("A1234567890123456789X"));
    }
}
