package com.zenbevo.libutility.media;

/**
 * Implemented by the game. PickImageActivity calls onResult once, with the cropped image path and
 * ERROR_NONE, or with "" and an error code, and only while isIsCompleted() is false.
 */
public interface PickImageListener
{
    void onResult(String path, int errorCode);

    boolean isIsCompleted();
}
