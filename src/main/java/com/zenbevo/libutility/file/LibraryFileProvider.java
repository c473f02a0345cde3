package com.zenbevo.libutility.file;

import android.content.Context;

import androidx.core.content.FileProvider;

/**
 * The library's own FileProvider, declared in the manifest under getAuthority(context), so that
 * other apps (camera, crop) can read and write the files PickImageActivity creates in its cache.
 */
public class LibraryFileProvider extends FileProvider
{
    public static String getAuthority(Context context)
    {
        return context.getPackageName() + ".libutility.fileprovider";
    }
}
