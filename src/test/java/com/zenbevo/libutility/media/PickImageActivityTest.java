/*
 * Robolectric tests of the image picker. MediaUtils.pickImage starts PickImageActivity from the
 * Unity activity. That activity starts the gallery or the camera for a result, and the listener
 * gets a path and an error code. Gallery results come as a content-resolver stream and camera
 * results as a JPEG file behind the camera's output URI. A requested size must come back as a
 * square JPEG of that size. Size 0, recreation while the camera is open, and cancel are covered
 * too.
 */
package com.zenbevo.libutility.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.zenbevo.xinstar.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PickImageActivityTest {
    private Activity unity;
    private String path;
    /**
     * -1 means no result yet; the listener reports completion once code has changed.
     */
    private int code = -1;
    private ActivityController<PickImageActivity> controller;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps each authority's roots in a static cache; each test has its own dirs
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        unity = Robolectric.setupActivity(UnityPlayerActivity.class);
    }

    private Activity pick(int action, int size) {
        MediaUtils.pickImage(action, size, new PickImageListener() {
            public void onResult(String p, int c) { path = p; code = c; }
            public boolean isIsCompleted() { return code != -1; }
        });
        // The picker is built from the intent the Unity activity started. Setting it up must
        // already launch the gallery or camera request read right after.
        controller = Robolectric.buildActivity(PickImageActivity.class, shadowOf(unity).getNextStartedActivity()).setup();
        return controller.get();
    }

    private void pickFromGallery(int size) {
        Activity activity = pick(PickImageActivity.ACTION_PICK_FROM_GALLERY, size);
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // A media-store URI whose stream yields a 400x300 JPEG, so a crop to a square shows in the
        // result.
        Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg(400, 300)));
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
    }

    private static void writeShot(Activity activity, Intent camera) throws Exception {
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.britera.glo.libutility.fileprovider", output.getAuthority());
        // The shot goes in the external cache under Photo plus the URI path after /photo, e.g.
        // /photo/x.jpeg becomes Photo/x.jpeg. A 300x500 JPEG is written there.
        File shot = new File(activity.getExternalCacheDir(), "Photo" + output.getPath().substring("/photo".length()));
        try (FileOutputStream out = new FileOutputStream(shot)) {
            out.write(jpeg(300, 500));
        }
    }

    private static byte[] jpeg(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private void assertSquare(int size) {
        assertEquals(PickImageActivity.ERROR_NONE, code);
        // The path is the failure message, so a wrong extension or an empty file shows where the
        // output went.
        assertTrue(path, path.endsWith(".jpeg") && new File(path).length() > 0);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Only the bounds are decoded, which is enough to check width and height.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        assertEquals(size, bounds.outWidth);
        assertEquals(size, bounds.outHeight);
    }

    @Test
    public void galleryPickEndsWithCroppedSquare() {
        pickFromGallery(256);
        assertSquare(256);
    }

    @Test
    public void sizeZeroStillGivesThePicture() {
        // With size 0 only a successful code and a non-empty file are required, not a square.
        pickFromGallery(0);
        assertEquals(PickImageActivity.ERROR_NONE, code);
        assertTrue(path, new File(path).length() > 0);
    }

    @Test
    public void cameraPhotoEndsWithCroppedSquare() throws Exception {
        Activity activity = pick(PickImageActivity.ACTION_TAKE_NEW_PHOTO, 128);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        writeShot(activity, camera);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        assertSquare(128);
    }

    @Test
    public void recreatedWhileTheCameraIsInFrontStillTakesThePhoto() throws Exception {
        Intent camera = shadowOf(pick(PickImageActivity.ACTION_TAKE_NEW_PHOTO, 128)).getNextStartedActivityForResult().intent;
        // The first instance goes away while the camera request is open; code still at -1 shows no
        // result was sent meanwhile.
        Activity activity = controller.recreate().get();
        assertEquals(-1, code);
        writeShot(activity, camera);
        // The result goes straight to the new instance's onActivityResult, with the action as
        // request code.
        shadowOf(activity).callOnActivityResult(PickImageActivity.ACTION_TAKE_NEW_PHOTO, Activity.RESULT_OK, null);
        assertSquare(128);
    }

    @Test
    public void cancelEndsWithCancelCode() {
        Activity activity = pick(PickImageActivity.ACTION_TAKE_NEW_PHOTO, 128);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // A cancel reports an empty path, not null.
        assertEquals("", path);
        assertEquals(PickImageActivity.ERROR_CANCEL, code);
    }
}
