/*
 * Robolectric tests of ZenbevoCamera.checkCameraHardwareSupport. Each test starts the Unity player
 * activity, registers cameras at chosen hardware levels on the shadow CameraManager and checks the
 * answer after each addition. A full-level camera must make the device supported, even beside a
 * legacy one. No camera, or only a legacy one, must not.
 */
package com.zenbevo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;

import com.unity3d.player.UnityPlayer;
import com.zenbevo.xinstar.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCameraCharacteristics;

@RunWith(RobolectricTestRunner.class)
public class ZenbevoCameraTest {
    private CameraManager manager;

    @Before
    public void launch() {
        Robolectric.setupActivity(UnityPlayerActivity.class);
        // The manager comes from UnityPlayer.currentActivity, so the activity has to be set up on
        // the line before.
        manager = (CameraManager) UnityPlayer.currentActivity.getSystemService(Context.CAMERA_SERVICE);
    }

    /**
     * Registers a camera under id with only its supported hardware level set; its other
     * characteristics stay empty.
     */
    private void addCamera(String id, int level) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, level);
        shadowOf(manager).addCamera(id, characteristics);
    }

    @Test
    public void aFullCameraIsSupported() {
        addCamera("0", CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        assertTrue(ZenbevoCamera.checkCameraHardwareSupport());
        // a legacy front camera beside it (legacy ranks lowest, though its number is higher)
        addCamera("1", CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY);
        assertTrue(ZenbevoCamera.checkCameraHardwareSupport());
    }

    @Test
    public void noCameraOrOnlyALegacyOneIsNotSupported() {
        // Checked before any camera is added, so an empty camera list must give false.
        assertFalse(ZenbevoCamera.checkCameraHardwareSupport());
        addCamera("0", CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY);
        assertFalse(ZenbevoCamera.checkCameraHardwareSupport());
    }
}
