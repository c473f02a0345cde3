/*
 * Loads images into an ImageView through the DexGlide wrapper, either from a drawable resource id
 * or from a Photo. A Photo carries its own source kind along with a signature, transformation,
 * placeholder and error drawable, and all of these are applied to the load.
 */
package tw.callevex.billing.libs.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import tw.callevex.billing.core.beans.Photo;
import tw.callevex.billing.libs.glide.DexGlide;
import tw.callevex.billing.libs.glide.DexGlideBuilder;

public class ImageUtils {
    private static final String TAG = "ImageUtils";

    public static void bindDrawable(ImageView imageView, @DrawableRes int resId) {
        // An id of 0 or less hides the view, but the load is still issued.
        imageView.setVisibility(resId > 0 ? View.VISIBLE : View.GONE);
        DexGlide.with(imageView.getContext()).load(resId).into(imageView);
    }

    public static void bindPhoto(Photo photo, ImageView imageView) {
        Context context = imageView.getContext();
        Photo.DataKind kind = photo.getKind();
        DexGlideBuilder<Drawable> builder = null;
        // A null kind throws NullPointerException when switched on. A kind not listed leaves
        // builder null, so nothing loads and the view keeps its current image.
        switch (kind) {
            case RESOURCE:
                builder = DexGlide.with(context).load(photo.getResource());
                break;
            case BYTES:
                builder = DexGlide.with(context).load(photo.getBytes());
                break;
            case URL:
                builder = DexGlide.with(context).load(photo.getUrl());
                break;
        }
        if (builder != null) {
            builder.applyDefaultOption()
                    .signature(photo.getSignature())
                    .transformation(photo.getTransformation())
                    .placeHolder(photo.getPlaceHolder())
                    .error(photo.getErrorDrawable()).into(imageView);
        }
    }
}
