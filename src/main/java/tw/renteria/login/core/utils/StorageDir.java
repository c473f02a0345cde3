/*
 * Resolves and caches app storage paths once at startup: internal files and cache paths first,
 * each replaced by its external app-specific counterpart when external storage is mounted and that
 * directory is returned. Getters throw until initialized has run. Temp and named folders fall back
 * to the files directory, and URIs are built through a FileProvider.
 */
package tw.renteria.login.core.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;

public class StorageDir {
    private static final String DIR_TEMP = "temp";

    /**
     * Holds the application context, so this static field keeps no Activity alive.
     */
    private static Context applicationContext;
    private static String fileDir;
    private static String cacheDir;
    /**
     * Only ever set from external storage, so it stays null when that is unavailable.
     */
    private static String tempDir;
    public static void initialized(Context context){
        applicationContext = context.getApplicationContext();
        fileDir = context.getFilesDir().getAbsolutePath();
        cacheDir = context.getCacheDir().getAbsolutePath();
        // Each external directory replaces its internal default only when it is non-null.
        if (isStorageCanUse()){
            File externalFileDir = context.getExternalFilesDir(null);
            File externalCacheDir = context.getExternalCacheDir();
            File externalTempDir = context.getExternalFilesDir(DIR_TEMP);

            if (externalFileDir != null){
                fileDir = externalFileDir.getAbsolutePath();
            }

            if (externalCacheDir != null){
                cacheDir = externalCacheDir.getAbsolutePath();
            }

            if (externalTempDir != null){
                tempDir = externalTempDir.getAbsolutePath();
            }
        }
    }

    public static Context getContext(){
        return applicationContext;
    }

    /**
     * Throws IllegalArgumentException if initialized has not run.
     */
    private static void checkInitialized(){
        if (applicationContext == null){
            throw new IllegalArgumentException("NewTalk's gotta initialize");
        }

        if (TextUtils.isEmpty(fileDir) || TextUtils.isEmpty(cacheDir)){
            throw new IllegalArgumentException("The directory hasn't initialized yet");
        }
    }
    private static boolean isStorageCanUse(){
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getFilesDir(){
        checkInitialized();
        return fileDir;
    }

    public static String getCacheDir(){
        checkInitialized();
        return cacheDir;
    }


    public static Uri getCacheDirUri(){
        File file = new File(getCacheDir());

        return getFileUri(file);
    }

    public static Uri getCacheDirUri(String name){
        File file = new File(getCacheDir(),name);

        return getFileUri(file);
    }

    public static Uri getFileUri(File file){

        // The authority is the package name plus ".provider" and must match a provider declared
        // for the app. This method does not call checkInitialized, so it relies on initialized
        // having set the context.
        return FileProvider.getUriForFile(getContext(),getContext().getPackageName() + ".provider", file);

    }

    public static String getDefineFolderDir(String name){
        checkInitialized();
        // Asks for the external folder on every call, without the mounted check that initialized
        // uses.
        File folderDir = getContext().getExternalFilesDir(name);
        if (folderDir != null){

            return folderDir.getAbsolutePath();
        }else {
            return fileDir; // if the external folder isn't available, return fileDir instead.
        }
    }

    public static String getTempDir(){
        checkInitialized();
        return TextUtils.isEmpty(tempDir) ? fileDir : tempDir; // fall back to fileDir when the external temp folder isn't available.
    }
}
