/*
 * Runs one pick-an-image flow for a caller that starts it with CreateIntent. It launches the
 * camera or the gallery, copies the returned image to a JPEG in the app's external cache, and
 * sends that copy to a crop activity. When no crop activity resolves, or a SecurityException is
 * thrown while setting one up, it crops the image to a centred square itself. Results come back
 * through onActivityResult, keyed by the ACTION_ request codes, to per-step handlers that share
 * the temp file, the provider uris and their backing files held in fields. The outcome goes to the
 * listener from MediaUtils as a path with ERROR_NONE or an empty path with an error code, and the
 * activity then finishes.
 */
package com.zenbevo.libutility.media;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import com.zenbevo.libutility.file.LibraryFileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class PickImageActivity extends Activity
{
    public static final String TAG = PickImageActivity.class.getSimpleName();

    /**
     * Result codes passed as the second argument of the listener's onResult; only ERROR_NONE is
     * sent with a non-empty path, every other code comes with "".
     */
    public static final int ERROR_NONE = 0;
    /**
     * <p>ผู้ใช้กด Back Key เพื่อยกเลิก ทำรายการ</p>
     */
    public static final int ERROR_CANCEL = 1;
    /**
     * <p>ยังไม่รองรับระบบ</p>
     */
    public static final int NOT_SUPPORT = 2;
    /**
     * <p>ไม่สามารถสร้าง temp file ได้</p>
     */
    public static final int ERROR_FAILED_CREATE_TEMP_FILE = 401;
    /**
     * <p>ไม่สามารถสร้าง Crop ouput file ได้</p>
     */
    public static final int ERROR_FAILED_CREATE_CROP_FILE = 402;
    /**
     * <p>ไม่สามารถถ่ายรูปได้</p>
     */
    public static final int ERROR_FAILED_TAKE_NEW_PHOTO = 410;
    /**
     * <p>ไม่สามารถเลือกรูปจาก gallery ได้</p>
     */
    public static final int ERROR_FAILED_PICK_FROM_GALLERY = 411;
    /**
     * <p>ไม่สามารถ crop รูปได้</p>
     */
    public static final int ERROR_FAILED_CROP_IMAGE = 412;
    /**
     * <p>ไม่พบ application ที่สามารถถ่ายรูปได้</p>
     */
    public static final int ERROR_NOT_FOUND_TAKE_PHOTO_APP = 421;
    /**
     * <p>ไม่พบ application ที่สามารถเลือกรูปจาก gallery ได้</p>
     */
    public static final int ERROR_NOT_FOUND_GALLERY_APP = 422;
    /**
     * <p>ไม่พบ application ที่สามารถ crop ได้</p>
     */
    public static final int ERROR_NOT_FOUND_CROP_APP = 423;
    /**
     * <p>ไม่พบรายการที่หลังจาก crop แล้ว</p>
     */
    public static final int ERROR_NOT_FOUND_CROP_RESULT = 430;
    /**
     * <p>ยังไม่ได้รับ permission ในการเข้าถึง gallery</p>
     */
    public static final int ERROR_PERMISSION_DENIED_GALLERY = 440;

    /**
     * Used both as the action extra that onCreate reads and as the request codes that
     * onActivityResult switches on.
     */
    public static final int ACTION_TAKE_NEW_PHOTO = 100;
    public static final int ACTION_PICK_FROM_GALLERY = 101;
    public static final int ACTION_CROP_IMAGE = 102;

    private static final String IMAGE_UNSPECIFIED = "image/*";
    private static final String SCHEME_FILE = "file";
    private static final String SCHEME_CONTENT = "content";

    /**
     * Extra keys written by CreateIntent and read back in onCreate.
     */
    private static final String INTENT_EXTRA_ACTION = "Action";
    private static final String INTENT_EXTRA_SIZE = "Size";

    /**
     * Bundle keys written in onSaveInstanceState and read in onCreate; both sides must use the
     * same key for each field.
     */
    private static final String STATE_TEMP_PHOTO_FILE = "TempPhotoFile";
    private static final String STATE_CROPPED_INPUT_URI = "CroppedInputUri";
    private static final String STATE_CROPPED_OUTPUT_URI = "CroppedOutputUri";
    private static final String STATE_CROPPED_FILES = "CroppedFiles";
    private static final String STATE_GRANTED_ACTIVITIES = "GrantedActivities";

    /**
     * Set just before the listener is called, so onDestroy knows whether a cancellation still has
     * to be reported.
     */
    private boolean hasResponse = false;
    /**
     * JPEG the camera writes into. It is deleted once its bitmap has been copied for the crop
     * step, and on every failure or cancel path.
     */
    private File mTempPhotoFile;
    /**
     * Provider uris for the crop input and output. Crop activities are granted access to them, and
     * onCropImageResult revokes that access.
     */
    private Uri mCroppedInputFileUri;
    private Uri mCroppedOutputFileUri;
    /**
     * Maps each provider uri this class created to its backing file, so getPathFromUri and
     * getPathFromGeneratedFile can turn an own-authority uri into a path without a content query.
     */
    private final HashMap<Uri, File> mGeneratedUri = new HashMap<>();
    /**
     * Target edge length in pixels, where 0 keeps the image at its own size.
     */
    private int mCroppedSize;
    /**
     * Activities that were granted access to the crop uris, kept so the same packages can be
     * revoked later; it stays null unless a crop activity is started.
     */
    private ArrayList<ResolveInfo> mGrantedPermissionActivities = null;

    /**
     * Builds the launching intent. The size is clamped first, so -5 becomes 0 and 5000 becomes
     * 2048.
     */
    public static Intent CreateIntent(Context context, int action, int size)
    {
        /*
            Action => ACTION_TAKE_NEW_PHOTO, ACTION_PICK_FROM_GALLERY
            Size => ขนาดรูปภาพ, clamped to 0..2048
        */
        size = Math.min(Math.max(size, 0), 2048);
        Intent intent = new Intent(context, PickImageActivity.class);
        intent.putExtra(INTENT_EXTRA_ACTION, action);
        intent.putExtra(INTENT_EXTRA_SIZE, size);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // A missing action extra reads as 0, which matches neither action, so the else branch
        // below reports ERROR_CANCEL.
        int action = intent.getIntExtra(INTENT_EXTRA_ACTION, 0);
        int size = intent.getIntExtra(INTENT_EXTRA_SIZE, 0);

        // Taken from the intent before the restore branch, because the size is not part of the
        // saved state.
        mCroppedSize = size;
        if (savedInstanceState != null)
        {
            // Recreated while the camera, gallery or crop app is in front: its result comes to this
            // instance, so nothing is cleared or started again.
            mTempPhotoFile = (File) savedInstanceState.getSerializable(STATE_TEMP_PHOTO_FILE);
            mCroppedInputFileUri = savedInstanceState.getParcelable(STATE_CROPPED_INPUT_URI);
            mCroppedOutputFileUri = savedInstanceState.getParcelable(STATE_CROPPED_OUTPUT_URI);
            // The array was written input first, then output, so indexes 0 and 1 rebuild the two
            // uri-to-file entries that getPathFromUri needs after recreation.
            File[] croppedFiles = (File[]) savedInstanceState.getSerializable(STATE_CROPPED_FILES);
            mGeneratedUri.put(mCroppedInputFileUri, croppedFiles[0]);
            mGeneratedUri.put(mCroppedOutputFileUri, croppedFiles[1]);
            mGrantedPermissionActivities = savedInstanceState.getParcelableArrayList(STATE_GRANTED_ACTIVITIES);
            return;
        }
        try
        {
            if (action == ACTION_TAKE_NEW_PHOTO && size >= 0)
            {
                // Removes files left in the CAPTURE folder by earlier runs before a new capture
                // file is created there.
                clearTempFile("CAPTURE");
                // capture new image
                Intent intentCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                mTempPhotoFile = createTempFile("CAPTURE", "PHOTO");

                final String authority = LibraryFileProvider.getAuthority(this);
                // The camera writes to the provider uri of the temp file, and the two grant flags
                // below give it read and write access to that uri.
                intentCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                        LibraryFileProvider.getUriForFile(this, authority, mTempPhotoFile));

                intentCapture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intentCapture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                startActivityForResult(intentCapture, ACTION_TAKE_NEW_PHOTO);
            }
            else if (action == ACTION_PICK_FROM_GALLERY && size >= 0)
            {
                Intent intentPick = new Intent(Intent.ACTION_PICK);
                intentPick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);

                startActivityForResult(intentPick, ACTION_PICK_FROM_GALLERY);
            }
            else
            {
                responseError(ERROR_CANCEL);
                finish();
            }
        }
        catch (SecurityException | IOException e)
        {
            // A SecurityException or IOException from this block is reported as a failure to
            // create the temp file.
            responseError(ERROR_FAILED_CREATE_TEMP_FILE);
            finish();
        }
        catch (ActivityNotFoundException e)
        {
            // The action that failed to start decides which not-found code is sent.
            if (action == ACTION_PICK_FROM_GALLERY)
                responseError(ERROR_NOT_FOUND_GALLERY_APP);
            if (action == ACTION_TAKE_NEW_PHOTO)
                responseError(ERROR_NOT_FOUND_TAKE_PHOTO_APP);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putSerializable(STATE_TEMP_PHOTO_FILE, mTempPhotoFile);
        outState.putParcelable(STATE_CROPPED_INPUT_URI, mCroppedInputFileUri);
        outState.putParcelable(STATE_CROPPED_OUTPUT_URI, mCroppedOutputFileUri);
        // The uri-to-file map is not saved whole; only the two crop entries are kept, as a File
        // array in input-then-output order.
        outState.putSerializable(STATE_CROPPED_FILES, new File[]{
                mGeneratedUri.get(mCroppedInputFileUri), mGeneratedUri.get(mCroppedOutputFileUri)});
        outState.putParcelableArrayList(STATE_GRANTED_ACTIVITIES, mGrantedPermissionActivities);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Covers exits that never reached a result handler. responseError itself skips a listener
        // that has already completed. An instance destroyed to be recreated has not ended: the new
        // one reports.
        if (!hasResponse && isFinishing())
        {
            Log.d(TAG, "onDestroy: Not response yet, response cancellation.");
            responseError(ERROR_CANCEL);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes other than the three this class starts are ignored.
        switch (requestCode)
        {
            case ACTION_PICK_FROM_GALLERY:
                onPickGalleryResult(resultCode, data);
                break;
            case ACTION_CROP_IMAGE:
                onCropImageResult(resultCode, data);
                break;
            case ACTION_TAKE_NEW_PHOTO:
                onTakePhotoResult(resultCode);
                break;
        }
    }

    private void onTakePhotoResult(int resultCode)
    {
        // The temp file exists from the moment createTempFile made it, so this check alone does
        // not prove the camera wrote to it. An empty file decodes to null, and compressing that
        // null bitmap throws inside tryStartCropImageActivity, which reports
        // ERROR_FAILED_CROP_IMAGE.
        if (resultCode == Activity.RESULT_OK &&
                mTempPhotoFile != null && mTempPhotoFile.exists())
        {
            Bitmap imageBitmap = null;
            try
            {
                imageBitmap = BitmapFactory.decodeFile(mTempPhotoFile.getAbsolutePath());
                tryStartCropImageActivity(imageBitmap);

                // The crop step works on its own JPEG copy, or has already cropped the bitmap
                // in-process, so the capture file is no longer needed.
                tryDeleteFile(mTempPhotoFile);
                TryRecycleImage(imageBitmap);
            }
            catch (Exception e)
            {
                // tryStartCropImageActivity catches its own exceptions, so this branch mainly sees
                // failures while decoding the captured file.
                tryDeleteFile(mTempPhotoFile);
                TryRecycleImage(imageBitmap);
                responseError(ERROR_FAILED_TAKE_NEW_PHOTO);
                finish();
            }
        }
        else if (resultCode == Activity.RESULT_CANCELED)
        {
            // A cancelled capture still leaves the empty temp file, so it is deleted before
            // ERROR_CANCEL is reported.
            tryDeleteFile(mTempPhotoFile);
            responseError(ERROR_CANCEL);
            finish();
        }
        else
        {
            tryDeleteFile(mTempPhotoFile);
            responseError(ERROR_FAILED_TAKE_NEW_PHOTO);
            finish();
        }
    }

    private void onPickGalleryResult(int resultCode, Intent data)
    {
        // The chosen image's uri arrives as the intent's data, so RESULT_OK without data falls to
        // the last branch and reports ERROR_FAILED_PICK_FROM_GALLERY.
        if (resultCode == Activity.RESULT_OK && data != null)
        {
            Bitmap bitmap = null;
            try
            {
                Uri selectedImage = data.getData();
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                tryStartCropImageActivity(bitmap);
                // By this point the crop step has its own copy on disk, or has already cropped the
                // bitmap in-process, so the bitmap is freed.
                bitmap.recycle();
            }
            catch (Exception e)
            {
                TryRecycleImage(bitmap);
                // An exception whose message contains "Permission denied" becomes
                // ERROR_PERMISSION_DENIED_GALLERY; a null or any other message becomes
                // ERROR_FAILED_PICK_FROM_GALLERY.
                if (e.getMessage() != null && e.getMessage().contains("Permission denied"))
                    responseError(ERROR_PERMISSION_DENIED_GALLERY);
                else
                    responseError(ERROR_FAILED_PICK_FROM_GALLERY);
                finish();
            }
        }
        else if (resultCode == Activity.RESULT_CANCELED)
        {
            responseError(ERROR_CANCEL);
            finish();
        }
        else
        {
            responseError(ERROR_FAILED_PICK_FROM_GALLERY);
            finish();
        }
    }

    private void tryStartCropImageActivity(Bitmap bitmap)
    {
        // Files from an earlier crop are cleared first, because the new input and output files are
        // created in the same folder.
        clearTempFile("CROP");
        try
        {
            // The input file holds the bitmap as a JPEG at quality 90; the output file is created
            // empty for the crop activity to fill.
            File inputFile = copyImageToTempFile(bitmap, "CROP", "INPUT");
            File outputFile = createTempFile("CROP", "OUTPUT");

            final String authority = LibraryFileProvider.getAuthority(this);

            mCroppedInputFileUri = LibraryFileProvider.getUriForFile(this, authority, inputFile);
            mCroppedOutputFileUri = LibraryFileProvider.getUriForFile(this, authority, outputFile);

            // keep generated file & uri
            mGeneratedUri.put(mCroppedInputFileUri, inputFile);
            mGeneratedUri.put(mCroppedOutputFileUri, outputFile);

            // With mCroppedSize 0 the intent carries no aspect or output size, so the crop app
            // picks the shape.
            Intent cropIntent = CreateCropIntent(mCroppedSize, mCroppedInputFileUri, mCroppedOutputFileUri);

            if (HasSupportCropActivity(cropIntent))
            {
                Log.d(TAG, "tryStartCropImageActivity\n  Action : StartActivityForResult\n  Intent : " + cropIntent
                        + "\n  Input : " + mCroppedInputFileUri + "\n  Output : " + mCroppedOutputFileUri);

                // add result activity permission
                grantPermissionForAllResolvedActivities(cropIntent, mCroppedInputFileUri);
                // Both calls query the same intent, so the list kept from the second call names
                // the packages granted on both uris, and onCropImageResult revokes both with it.
                mGrantedPermissionActivities = grantPermissionForAllResolvedActivities(cropIntent, mCroppedOutputFileUri);

                startActivityForResult(cropIntent, ACTION_CROP_IMAGE);
            }
            else
            {
                Log.d(TAG, "tryStartCropImageActivity\n  Action : CropFileBySelf");
                // The unused provider files are passed to tryDeleteFile before the in-process
                // crop, which creates its own output file and reports through onCropImageResult.
                tryDeleteFile(mCroppedInputFileUri);
                tryDeleteFile(mCroppedOutputFileUri);
                cropFileBySelf(bitmap);
            }
        }
        catch (SecurityException e)
        {
            // A SecurityException anywhere in this setup leads to the in-process crop instead of
            // an error.
            Log.d(TAG, "tryStartCropImageActivity\n  SecurityException : " + e.getMessage() + "\n  Action : CropFileBySelf");
            tryDeleteFile(mCroppedInputFileUri);
            tryDeleteFile(mCroppedOutputFileUri);
            cropFileBySelf(bitmap);
        }
        catch (Exception e)
        {
            Log.d(TAG, "tryStartCropImageActivity\n  Exception : " + e.getMessage() + "\n  Action : ResponseError");
            tryDeleteFile(mCroppedInputFileUri);
            tryDeleteFile(mCroppedOutputFileUri);
            // The exception type picks the code: IOException gives ERROR_FAILED_CREATE_CROP_FILE,
            // ActivityNotFoundException gives ERROR_NOT_FOUND_CROP_APP, and anything else gives
            // ERROR_FAILED_CROP_IMAGE.
            if (e instanceof IOException)
                responseError(ERROR_FAILED_CREATE_CROP_FILE);
            else if (e instanceof ActivityNotFoundException)
                responseError(ERROR_NOT_FOUND_CROP_APP);
            else
                responseError(ERROR_FAILED_CROP_IMAGE);
            finish();
        }
    }

    /**
     * Grants read and write on the uri to the package of each activity that resolves the intent,
     * so whichever one handles it can read the input and write the output. Returns the resolved
     * entries in query order for revoking later; an empty query grants nothing and returns an
     * empty list.
     */
    private ArrayList<ResolveInfo> grantPermissionForAllResolvedActivities(Intent intent, Uri uri)
    {
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY | PackageManager.GET_RESOLVED_FILTER);
        ArrayList<ResolveInfo> resInfoListSaved = new ArrayList<>();

        for (int i = 0; i < resInfoList.size(); i++)
        {
            ResolveInfo resolveInfo = resInfoList.get(i);
            // keep result
            resInfoListSaved.add(resolveInfo);

            grantUriPermission(resolveInfo.activityInfo.packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return resInfoListSaved;
    }

    /**
     * Returns true exactly when the query resolves at least one activity. The loop only logs each
     * match, so the early return and the flag give the same answer.
     */
    private boolean HasSupportCropActivity(Intent intent)
    {
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY | PackageManager.GET_RESOLVED_FILTER);
        if (resInfoList.size() == 0)
            return false;

        boolean hasSupportCropApp = false;
        Log.d(TAG, "HasSupportCropApp\n  Resolved List : ");
        for (int i = 0; i < resInfoList.size(); i++)
        {
            ResolveInfo resolveInfo = resInfoList.get(i);

            Log.d(TAG, "  " + i + ". " + resolveInfo.activityInfo.packageName + "/" + resolveInfo.activityInfo.name);

            hasSupportCropApp = true;
        }
        return hasSupportCropApp;
    }

    private void onCropImageResult(int resultCode, Intent data)
    {
        // Revocation comes before the result-code check so it happens on every outcome; when no
        // crop activity was started the list is null and nothing is revoked.
        revokePermissionForAllActivities(mGrantedPermissionActivities, mCroppedInputFileUri);
        revokePermissionForAllActivities(mGrantedPermissionActivities, mCroppedOutputFileUri);

        if (resultCode == Activity.RESULT_OK)
        {
            String path = null;
            // For the in-process crop the data is a file uri, so its path is used directly. A crop
            // app that sends no data, or a uri that cannot be resolved, falls back to the
            // generated output file below.
            if (data != null)
                path = getPathFromUri(data.getData());

            // fall back to the generated output file
            if (path == null || path.isEmpty())
                path = getPathFromGeneratedFile(mCroppedOutputFileUri);

            // The generated output only counts when it exists and is non-empty, so an output file
            // the crop app never wrote ends in ERROR_NOT_FOUND_CROP_RESULT.
            if (path != null && !path.isEmpty())
            {
                Log.d(TAG, "onCropImageResult\n  Result : " + path);
                // On success the output file is kept because its path is what the listener
                // receives; only the capture file and the crop input are removed.
                tryDeleteFile(mTempPhotoFile);
                tryDeleteFile(mCroppedInputFileUri);

                // response for listener
                PickImageListener listener = MediaUtils.getPickImageListener();
                // Uses the same guard as responseError: a null listener, or one that already
                // reports itself completed, is not called.
                if (listener != null && !listener.isIsCompleted())
                {
                    hasResponse = true;
                    listener.onResult(path, ERROR_NONE);
                }
            }
            else
            {
                Log.d(TAG, "onCropImageResult\n  Result : Path Is Empty");
                tryDeleteFile(mTempPhotoFile);
                tryDeleteFile(mCroppedInputFileUri);
                tryDeleteFile(mCroppedOutputFileUri);
                responseError(ERROR_NOT_FOUND_CROP_RESULT);
            }
        }
        else if (resultCode == Activity.RESULT_CANCELED)
        {
            Log.d(TAG, "onCropImageResult\n  Result : Canceled");
            tryDeleteFile(mTempPhotoFile);
            tryDeleteFile(mCroppedInputFileUri);
            tryDeleteFile(mCroppedOutputFileUri);
            responseError(ERROR_CANCEL);
        }
        else
        {
            Log.d(TAG, "onCropImageResult\n  Result : " + resultCode);
            tryDeleteFile(mTempPhotoFile);
            tryDeleteFile(mCroppedInputFileUri);
            tryDeleteFile(mCroppedOutputFileUri);
            responseError(ERROR_FAILED_CROP_IMAGE);
        }
        // Every branch ends the activity here, so onDestroy follows and reports a cancel if
        // nothing was sent.
        finish();
    }

    /**
     * On API 26 and up, each granted package loses access to the uri. Earlier versions use the
     * overload without a package, which removes the grants on that uri for all packages. A null
     * list or uri does nothing.
     */
    private void revokePermissionForAllActivities(List<ResolveInfo> resInfoList, Uri uri)
    {
        if (resInfoList == null || uri == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            for (int i = 0; i < resInfoList.size(); i++)
            {
                ResolveInfo resolveInfo = resInfoList.get(i);
                revokeUriPermission(resolveInfo.activityInfo.packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        } else
        {
            revokeUriPermission(uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
    }

    /**
     * <p>Resolve a file path from a content:// or file:// uri.</p>
     * */
    private String getPathFromUri(Uri uri)
    {
        // A null uri gives "", which onCropImageResult treats as no result before falling back.
        if (uri == null) return "";
        String result = "";
        String scheme = uri.getScheme();
        String authority = uri.getAuthority();
        String path = uri.getPath();
        if (SCHEME_CONTENT.equalsIgnoreCase(scheme))
        {
            // Uris with this app's provider authority resolve only through mGeneratedUri, so one
            // that is not in the map yields "".
            if (LibraryFileProvider.getAuthority(this).equalsIgnoreCase(authority))
            {
                final File fileGenerated = mGeneratedUri.get(uri);
                if (fileGenerated != null)
                    result = fileGenerated.getAbsolutePath();
            }
            else
            {
                Cursor cursor = null;
                try
                {
                    // Other content uris are queried for the MediaStore DATA column; a failed
                    // query or an empty cursor leaves "". Schemes other than content and file also
                    // yield "".
                    String[] proj = {MediaStore.Images.Media.DATA};
                    cursor = getContentResolver().query(uri, proj, null, null, null);
                    if (cursor != null && cursor.moveToFirst())
                    {
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        result = cursor.getString(column_index);
                    }
                } catch (Exception e)
                {
                    Log.w(TAG, "getPathFromUri: " + e.getMessage());
                }
                tryCloseCursor(cursor);
            }
        }
        else if (SCHEME_FILE.equalsIgnoreCase(scheme))
            result = uri.getPath();

        Log.d(TAG, "getPathFromUri: " +
                        "\n  Uri : " + uri +
                        "\n  Scheme : " + scheme +
                        "\n  Authority : " + authority +
                        "\n  path : " + path +
                        "\n  Resolved Path : " + result
        );
        return result;
    }

    /**
     * Returns the absolute path of the file behind a uri this class generated, but only if the
     * file exists and has content. An unknown uri, a missing file or a zero-length file gives "".
     */
    private String getPathFromGeneratedFile(Uri uri)
    {
        if (mGeneratedUri.containsKey(uri))
        {
            File file = mGeneratedUri.get(uri);
            if (file != null && file.exists() && file.length() > 0)
                return file.getAbsolutePath();
        }
        return "";
    }

    /**
     * Sends an empty path with errorMode, skipping a null listener or one that already reports
     * itself completed. hasResponse is set just before the call.
     */
    private void responseError(int errorMode)
    {
        PickImageListener listener = MediaUtils.getPickImageListener();
        if (listener != null && !listener.isIsCompleted())
        {
            hasResponse = true;
            listener.onResult("", errorMode);
        }

    }

    /**
     * Crops in-process and feeds the outcome through onCropImageResult as if a crop app had
     * answered. Success becomes RESULT_OK with a file uri; failure becomes RESULT_CANCELED, which
     * reports ERROR_CANCEL.
     */
    private void cropFileBySelf(Bitmap bitmap)
    {
        File cropFile = cropImageToSquare(bitmap, mCroppedSize);
        if (cropFile != null)
        {
            Intent intent = new Intent();
            intent.setData(Uri.fromFile(cropFile));
            onCropImageResult(RESULT_OK, intent);
        }
        else
        {
            onCropImageResult(RESULT_CANCELED, null);
        }
    }

    /**
     * Returns the saved JPEG, or null when any step throws; a null bitmap, for instance, fails on
     * getWidth and ends in the catch.
     */
    private File cropImageToSquare(Bitmap original, float desiredSize)
    {
        File outputFile = null;
        try
        {
            // Takes the largest centred square and scales it to desiredSize. For example,
            // 4000x3000 with desiredSize 1024 gives size 3000, cropX 500, cropY 0 and scale about
            // 0.3413, which produces about a 1024x1024 result. A desiredSize of 0 keeps the
            // square at its own size.
            int size = Math.min(original.getWidth(), original.getHeight());
            float scale = desiredSize > 0 ? desiredSize / size : 1;
            int cropX = getCenterPos(size, original.getWidth());
            int cropY = getCenterPos(size, original.getHeight());

            Log.d(TAG, "=== crop Image To Square ===\n" +
                    " x : " + cropX +
                    "\n y : " + cropY +
                    "\n size : " + size +
                    "\n scale : " + scale);

            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            Bitmap croppedImageBitmap = Bitmap.createBitmap(original, cropX, cropY, size, size, matrix, true);

            // The output is created in the CROP folder that tryStartCropImageActivity cleared
            // before this crop.
            outputFile = createTempFile("CROP", "OUTPUT");

            saveBitmapToFile(croppedImageBitmap, outputFile);
            croppedImageBitmap.recycle();
        }
        catch (Exception e)
        {
            Log.w(TAG, "crop image : " + e.getMessage());
            outputFile = null;
        }
        return outputFile;
    }

    /**
     * Scales a whole image file to fit inside mCroppedSize and saves it as a new CROP output JPEG;
     * it returns null if any step throws.
     */
    @SuppressWarnings("unused")
    private File scaleImage(File imageFile)
    {
        File outputFile = null;
        try
        {
            Bitmap original = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(imageFile));

            float width = original.getWidth();
            float height = original.getHeight();
            // Fits the whole image inside mCroppedSize while keeping its aspect ratio. For
            // example, 4000x3000 with 1024 gives scale 0.256 and a 1024x768 result. A size of 0
            // keeps the image at its own size.
            float scale = mCroppedSize > 0 ? Math.min(mCroppedSize / width, mCroppedSize / height) : 1;

            Log.d(TAG, "Scale Image" +
                    "\n width : " + width +
                    "\n height : " + height +
                    "\n maxSize : " + mCroppedSize +
                    "\n scale : " + scale);

            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            Bitmap croppedImageBitmap = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);

            outputFile = createTempFile("CROP", "OUTPUT");

            saveBitmapToFile(croppedImageBitmap, outputFile);
            original.recycle();
            croppedImageBitmap.recycle();
        }
        catch (Exception e)
        {
            Log.w(TAG, "Scale Image: " + e.getMessage());
            outputFile = null;
        }
        return outputFile;
    }

    /**
     * Gives the offset that centres cropSize within imageSize: 1080 in 1920 gives 420, and 3000 in
     * 3000 gives 0. The max keeps the offset at 0 if cropSize is the larger of the two.
     */
    private int getCenterPos(int cropSize, int imageSize)
    {
        return Math.max(0, (imageSize - cropSize) / 2);
    }

    /**
     * Writes the bitmap as a JPEG at quality 90 into a new temp file; the finally block closes the
     * stream even when compress throws.
     */
    private File copyImageToTempFile(Bitmap bitmap, String tempFolderName, String fileName)
            throws IOException, SecurityException
    {
        File outputFile = createTempFile(tempFolderName, fileName);
        FileOutputStream fos = new FileOutputStream(outputFile);
        try
        {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        }
        finally
        {
            fos.close();
        }
        return outputFile;
    }

    /**
     * Creates an empty, uniquely named file under Photo/<tempFolderName> in the external cache
     * dir, making the folders if they are missing. The name is TMP_<fileName>_<yyMMddHHmmss>, then
     * digits added by File.createTempFile, then .jpeg, so two files made in the same second do not
     * clash. IOException is thrown if the folder cannot be made.
     */
    private File createTempFile(String tempFolderName, String fileName)
            throws IOException, SecurityException
    {
        File tempFolder = new File(getExternalCacheDir(),
                "Photo" + File.separator + tempFolderName);
        if (!tempFolder.exists() && !tempFolder.mkdirs())
        {
            throw new IOException("Cant create directory");
        }
        return File.createTempFile("TMP_" + fileName + "_" + getTimestamp(), ".jpeg", tempFolder);
    }

    /**
     * Deletes each file directly inside Photo/<tempFolderName> and counts those for which
     * tryDeleteFile returned true. A missing folder returns 0, and any exception, including a null
     * listing, is logged and the count so far returned.
     */
    private int clearTempFile(String tempFolderName)
    {
        // Delete old temp file
        int deletedCount = 0;
        try
        {
            File tempFolder = new File(getExternalCacheDir(),
                    "Photo" + File.separator + tempFolderName);
            if(!tempFolder.exists()) return deletedCount;
            File[] files = tempFolder.listFiles();
            for (File file : files)
            {
                if (tryDeleteFile(file))
                    deletedCount++;
            }
        }
        catch (Exception e)
        {
            Log.w(TAG, "clearTempFile: " + e.getMessage());
        }
        return deletedCount;
    }

    private String getTimestamp()
    {
        // Locale.US keeps the timestamp in ASCII digits whatever the device locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss", Locale.US);
        return sdf.format(new Date());
    }

    /**
     * Returns true only when the stream was opened, written and closed without throwing; a null
     * bitmap returns false.
     */
    private boolean saveBitmapToFile(Bitmap bitmap, File outFile)
    {
        boolean result = false;
        if (bitmap != null)
        {
            try
            {
                FileOutputStream fosroi = new FileOutputStream(outFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fosroi);
                fosroi.close();
                result = true;
            }
            catch (Exception e)
            {
                Log.w(TAG, "saveBitmapToFile : " + e.getMessage());
            }
        }
        return result;
    }

    /**
     * Returns true when the file existed and delete was called, without looking at the value
     * delete returns; a null or missing file gives false.
     */
    private boolean tryDeleteFile(File file)
    {
        if (file != null && file.exists())
        {
            try
            {
                file.delete();
                return true;
            } catch (Exception e)
            {
                Log.w(TAG, "tryDeleteFile: " + e.getMessage());
            }
        }
        return false;
    }

    /**
     * File uris are deleted on disk and content uris through the content resolver; a null uri, a
     * null scheme or any other scheme does nothing, and exceptions are only logged.
     */
    private void tryDeleteFile(Uri uri)
    {
        if (uri == null) return;
        try
        {
            String scheme = uri.getScheme();
            if (scheme != null && scheme.equalsIgnoreCase(SCHEME_FILE))
            {
                File file = new File(uri.getPath());
                if (file.exists())
                    file.delete();
            }
            else if (scheme != null && scheme.equalsIgnoreCase(SCHEME_CONTENT))
            {
                getContentResolver().delete(uri, null, null);
            }
        }
        catch (Exception e)
        {
            Log.w(TAG, "tryDeleteFile: " + e.getMessage());
        }
    }

    private void tryCloseCursor(Cursor cursor)
    {
        if (cursor != null) cursor.close();
    }

    private void TryRecycleImage(Bitmap bitmap)
    {
        if (bitmap != null) bitmap.recycle();
    }

    /**
     * <p>Create CROP intent.</p>
     * */
    private Intent CreateCropIntent(int size, Uri inputUri, Uri outputUri)
            throws SecurityException
    {
        // Builds a request for activities that handle the com.android.camera.action.CROP action,
        // with the input uri as its data.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(inputUri, "image/*");
        intent.putExtra("crop", "true");

        // A positive size asks for a 1:1 aspect and a size-by-size output, so 1024 gives
        // 1024x1024; with 0 these extras are left out.
        if (size > 0)
        {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", size);
            intent.putExtra("outputY", size);
        }
        // return-data false together with EXTRA_OUTPUT asks the crop app to write into the
        // provider output file, which getPathFromGeneratedFile reads when no data comes back.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        if (outputUri != null)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);

        return intent;
    }
}
