package tw.callevex.billing.libs.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;

/**
 * The SDK's entry to Glide: loads images into views and clears Glide's caches.
 */
public class DexGlide {

    private final Context context;

    private DexGlide(Context context) {
        this.context = context;
    }

    public static DexGlide get(Context context) {
        return new DexGlide(context);
    }

    public static DexGlide with(Context context) {
        return new DexGlide(context);
    }

    public DexGlideBuilder<Drawable> load(int resId) {
        return new DexGlideBuilder<>(Glide.with(context).load(resId));
    }

    public DexGlideBuilder<Drawable> load(byte[] bytes) {
        return new DexGlideBuilder<>(Glide.with(context).load(bytes));
    }

    public DexGlideBuilder<Drawable> load(String url) {
        return new DexGlideBuilder<>(Glide.with(context).load(url));
    }

    /**
     * Glide clears its disk cache only off the main thread, so this runs on a thread of its own.
     */
    public void clearDiskCache() {
        final Glide glide = Glide.get(context);
        new Thread(glide::clearDiskCache, "DexGlide-clearDiskCache").start();
    }
}
