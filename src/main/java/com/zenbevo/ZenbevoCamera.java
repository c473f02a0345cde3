/*
 * Reports whether any camera on the device offers Camera2 support above the legacy level, reaching
 * the camera service through Unity's current activity. Each camera's hardware level is read in
 * turn and folded into one best level. Any exception, including one from a missing activity, skips
 * ahead to the final check with whatever level has been kept.
 */
package com.zenbevo;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;

import com.unity3d.player.UnityPlayer;

public class ZenbevoCamera {
    static public boolean checkCameraHardwareSupport()
    {
        System.out.println("checkCamera : HardwareLevel()");
        int api_level = -1;
        try{
            CameraManager manager = (CameraManager)((android.app.Activity)UnityPlayer.currentActivity).getSystemService(Context.CAMERA_SERVICE);
            String[] cameraId =  manager.getCameraIdList();

            for (String id : cameraId) {
                CameraCharacteristics cc = manager.getCameraCharacteristics(id);
                // If the loop fails partway, the best level seen so far is kept (legacy ranks lowest).
                int level = cc.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
                // An unset or legacy best level is simply replaced; otherwise a legacy reading is
                // ignored and the larger level wins. Example: cameras reporting legacy then
                // limited end with limited, so true is returned.
                if (api_level < 0 || api_level == CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY)
                    api_level = level;
                else if (level != CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY)
                    api_level = Math.max(api_level, level);
            }
        }
        catch(Exception ex)
        {
            System.out.println("checkCamera : HardwareLevel() error : " + ex);
        }
        // No camera found, or the best one is only legacy-level
        if(api_level < 0 || api_level == CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY)
            return false;
        else
            return true;
    }
}
