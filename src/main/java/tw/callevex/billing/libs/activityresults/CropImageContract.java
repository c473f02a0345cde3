/*
 * Builds a system crop Intent from a CropImageResult and returns the crop's output Uri on
 * RESULT_OK, or null otherwise. createIntent stores the output Uri in a field that parseResult
 * returns, so each instance reports only its latest launch.
 */
package tw.callevex.billing.libs.activityresults;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tw.renteria.login.core.utils.StorageDir;

public class CropImageContract extends ActivityResultContract<CropImageResult, Uri> {
    private final String MEDIA_TYPE = "image/*";
    private Uri outPut;

    @Override
    public Intent createIntent(@NonNull Context context, CropImageResult input) {
        outPut = input.getOutPutUri();
        if (outPut == null) {
            // Without a caller-given output, every crop targets the same cache file name.
            outPut = StorageDir.getCacheDirUri("crop_photo.jpg");
        }
        // Both URIs go in the ClipData so the read and write grant flags cover the output as well
        // as the source.
        ClipData clipData = ClipData.newRawUri("", outPut);
        clipData.addItem(new ClipData.Item(input.getSourceUri()));
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(input.getSourceUri(), MEDIA_TYPE);
        intent.setClipData(clipData);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        // 1:1 crop ratio
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", input.getOutPutX());
        intent.putExtra("outputY", input.getOutPutY());
        // Asks the crop activity to write to EXTRA_OUTPUT instead of returning bitmap data in the
        // result Intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outPut);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        return intent;
    }

    @Override
    public Uri parseResult(int resultCode, @Nullable Intent intent) {
        // The returned Intent is ignored, and a cancel or failure gives null.
        if (resultCode == Activity.RESULT_OK) return outPut;
        return null;
    }
}
