package com.zenbevo.libutility.media;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

/**
 * Keeps the listener of the running pick and starts PickImageActivity for it.
 */
public class MediaUtils
{
    private static PickImageListener mPickImageListener;

    public static PickImageListener getPickImageListener()
    {
        return mPickImageListener;
    }

    /**
     * @param action PickImageActivity.ACTION_TAKE_NEW_PHOTO or ACTION_PICK_FROM_GALLERY
     * @param size   side of the square result, in pixels
     */
    public static void pickImage(int action, int size, PickImageListener listener)
    {
        Activity activity = UnityPlayer.currentActivity;
        mPickImageListener = listener;
        activity.startActivity(PickImageActivity.CreateIntent(activity, action, size));
    }
}
