/*
 * Asks the camera to save a photo at the given Uri and returns that same Uri on RESULT_OK, or null
 * otherwise. The Uri is kept in a field from createIntent until parseResult, so the result Intent
 * is never read.
 */
package tw.callevex.billing.libs.activityresults;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TakePictureContract extends ActivityResultContract<Uri, Uri> {
    private  Uri output;
    @Override
    public Intent createIntent(@NonNull Context context, Uri output) {
        this.output = output;
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,output);
    }

    @Override
    public Uri parseResult(int resultCode, @Nullable Intent intent) {
        if (resultCode == Activity.RESULT_OK) return output;
        return null;
    }
}
