package tw.callevex.billing.libs.glide;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;

/**
 * One image request; options left at 0, "" or null are not applied.
 */
public class DexGlideBuilder<T> {

    private RequestBuilder<T> builder;

    DexGlideBuilder(RequestBuilder<T> builder) {
        this.builder = builder;
    }

    /**
     * Caches what was fetched and shows it without a fade.
     */
    public DexGlideBuilder<T> applyDefaultOption() {
        builder = builder.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).dontAnimate();
        return this;
    }

    /**
     * The cache key part that tells apart images loaded from the same source.
     */
    public DexGlideBuilder<T> signature(String signature) {
        if (!TextUtils.isEmpty(signature)) {
            builder = builder.signature(new ObjectKey(signature));
        }
        return this;
    }

    public DexGlideBuilder<T> transformation(Transformation<Bitmap> transformation) {
        if (transformation != null) {
            builder = builder.transform(transformation);
        }
        return this;
    }

    public DexGlideBuilder<T> placeHolder(int resId) {
        if (resId != 0) {
            builder = builder.placeholder(resId);
        }
        return this;
    }

    public DexGlideBuilder<T> error(int resId) {
        if (resId != 0) {
            builder = builder.error(resId);
        }
        return this;
    }

    public void into(ImageView imageView) {
        builder.into(imageView);
    }
}
