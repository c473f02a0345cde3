/*
 * Media storage helpers built around the Android 10 (API 29, Q) split: from Q on they go through
 * ContentResolver and MediaStore, and before it they use plain File paths. They delete a media
 * Uri, copy an image Uri into a new pending-then-published image entry, and save a Bitmap as JPEG
 * under Pictures.
 */
package tw.callevex.billing.libs.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import tw.renteria.login.core.utils.StorageDir;

public class ContentResolverUtils {

    /**
     * Null is ignored and every exception is swallowed; below Q the Uri's path is treated as a
     * file path, which fits file-scheme Uris such as those copyUri returns before Q.
     */
    public static void deleteUri(Uri uri) {
        if (uri != null) {
            try {
                ContentResolver resolver = StorageDir.getContext().getContentResolver();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    resolver.delete(uri, null, null);
                } else {
                    File file = new File(uri.getPath());
                    if (file.exists()) {
                        file.delete();
                    }
                }
            } catch (Exception ex) {
            }
        }
    }


    /**
     * Returns a new Uri holding the same bytes as origin, or null when the query gives no cursor
     * or no rows; only IOException is caught, so other errors, such as a missing column from
     * getColumnIndexOrThrow, reach the caller.
     */
    public static Uri copyUri(Uri origin) {
        try {
            final ContentResolver resolver = StorageDir.getContext().getContentResolver();
            try (final Cursor cursor = resolver.query(
                    origin,
                    new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME},
                    null, null, null
            )) {
            if (cursor != null) {
                int ID_INDEX = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                int NAME_INDEX = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
                int DATA_INDEX = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

                if (cursor.moveToFirst()) {
                    cursor.getLong(ID_INDEX);
                    cursor.getString(DATA_INDEX);
                    // Only the display name is used, to name the copy.
                    String name = cursor.getString(NAME_INDEX);
                    /*
                     * get the original data
                     */
                    InputStream inputStream = resolver.openInputStream(origin);
                    ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                    byte[] chunk = new byte[8192];
                    int count;
                    // Reads the whole source into memory in 8 KB chunks before anything is
                    // written.
                    while ((count = inputStream.read(chunk)) != -1) {
                        byteStream.write(chunk, 0, count);
                    }
                    inputStream.close();
                    byte[] buffer = byteStream.toByteArray();
                    /*
                     * write to a temp file
                     */
                    File file = null;
                    Uri uri = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, name);
                        // The copy goes to Pictures/cache in shared storage under the original
                        // display name.
                        contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "cache");
                        // IS_PENDING true hides the entry from other apps while its bytes are
                        // written; the update below clears it to publish the entry.
                        contentValues.put(MediaStore.Images.Media.IS_PENDING, true);
                        /*
                         * write data to temp file
                         */
                        uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        write(resolver, uri, buffer);
                        /*
                         * once the data is written, set IS_PENDING to false.
                         */
                        contentValues.put(MediaStore.Images.Media.IS_PENDING, false);
                        resolver.update(uri, contentValues, null, null);
                    } else {
                        // Below Q every copy uses the same file name in the cache dir, so each
                        // call overwrites the previous copy.
                        file = new File(StorageDir.getCacheDir() + File.separator + "cache");
                        uri = Uri.fromFile(file);
                        // ContentResolver.openOutputStream also accepts file-scheme Uris, so one
                        // write helper serves both branches.
                        write(resolver, uri, buffer);
                    }
                    // return the uri
                    return uri;
                }
            }
            }

        } catch (IOException ex) {
        }
        return null;
    }

    /**
     * Saves the bitmap as name.jpeg at quality 100 and returns true once written, or false if
     * anything throws or MediaStore returns no Uri.
     */
    public static boolean writeBitmap(Context context, Bitmap bitmap, String name) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                // Before Q the target is a Pictures folder inside the public Pictures directory,
                // created if missing.
                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Pictures");
                if (!file.exists()) {
                    file.mkdirs();
                }
                String _filePath = file.getPath() + File.separator + name + ".jpeg";
                file = new File(_filePath);
                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    // Asks the media scanner to index the new file so galleries can see it.
                    MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
                    return true;
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            } else {
                ContentResolver resolver = context.getContentResolver();
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, name + ".jpeg");
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                // From Q the platform places the entry under Pictures/ itself; no directory is
                // created here.
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/");
                Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri != null) {
                    // try-with-resources closes the stream even if compress throws.
                    try (OutputStream outputStream = resolver.openOutputStream(uri)) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    }
                    return true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }


    /**
     * A null stream from the resolver means nothing is written and no error is raised.
     */
    private static void write(ContentResolver resolver, Uri uri, byte[] bytes) throws IOException {
        OutputStream outputStream = resolver.openOutputStream(uri);
        if (outputStream != null) {
            outputStream.write(bytes);
            outputStream.flush();
            outputStream.close();
        }
    }

}
