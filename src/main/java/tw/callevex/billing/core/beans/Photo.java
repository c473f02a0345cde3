/*
 * Describes an image to display. The source sits in one untyped field, and its kind is recorded as
 * a resource id, a URL string or a byte array. Display settings sit alongside it: background
 * color, a Glide bitmap transformation, placeholder and error drawables, rotation and a download
 * flag. The typed getters cast the source and return a default when the cast fails, and each
 * factory sets the kind and a signature string with the data.
 */
package tw.callevex.billing.core.beans;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.FitCenter;

import java.io.Serializable;

/**
 * 圖片顯示 設定
 *
 */

public class Photo implements Serializable {
    private String signature = "";
    private DataKind kind = DataKind.NONE;
    /**
     * Set only by the public factories, which match its type to kind.
     */
    private Object data;
    private int backGroundColor = Color.TRANSPARENT;
    //圖片Bitmap顯示位置大小轉換
    private Transformation<Bitmap> transformation = new FitCenter();
    //顯示圖片尚未下載
    private int placeHolder;
    //顯示圖片下載失敗
    private int errorDrawable;
    private float orientationDegree;
    //是否允許點及下載
    private boolean isEnableDownload;

    public String getUrl() {
        String url = "";

        try {
            // A source that is not a string fails the cast and yields an empty string, as does a
            // null or empty URL.
            String tmp = (String) data;
            url = !TextUtils.isEmpty(tmp) ? tmp : url;
        } catch (Exception ignored) {
        }
        return url;
    }

    public int getResource() {
        int res = 0;
        try {
            // Unboxing fails for a null or non-Integer source, which yields 0.
            res = (int) data;
        } catch (Exception ignored) {
        }
        return res;
    }

    public byte[] getBytes() {
        byte[] bytes = new byte[]{};
        try {
            // A null source casts without error, so this returns null rather than the empty array;
            // only a source of another type keeps the empty array.
            bytes = (byte[]) data;
        } catch (Exception ignored) {
        }
        return bytes;
    }

    public String getSignature() {
        // With no signature, each call returns the current time in milliseconds, so two calls can
        // return different values.
        return TextUtils.isEmpty(signature) ? String.valueOf(System.currentTimeMillis()) : signature;
    }

    public DataKind getKind() {
        return kind;
    }

    public void setOrientationDegree(float orientationDegree) {
        this.orientationDegree = orientationDegree;
    }

    public float getOrientationDegree() {
        return orientationDegree;
    }

    public void setBackGroundColor(int backGroundColor) {
        this.backGroundColor = backGroundColor;
    }

    public int getBackGroundColor() {
        return backGroundColor;
    }

    public void setErrorDrawable(int errorDrawable) {
        this.errorDrawable = errorDrawable;
    }

    public int getErrorDrawable() {
        return errorDrawable;
    }

    public void setPlaceHolder(int placeHolder) {
        this.placeHolder = placeHolder;
    }

    public int getPlaceHolder() {
        return placeHolder;
    }

    public void setEnableDownload(boolean isEnableDownload) {
        this.isEnableDownload = isEnableDownload;
    }

    public boolean isEnableDownload() {
        return isEnableDownload;
    }

    public void setTransformation(Transformation<Bitmap> transformation) {
        this.transformation = transformation;
    }

    public Transformation<Bitmap> getTransformation() {
        return transformation;
    }

    public static Photo create(int resId) {
        // The resource id in decimal doubles as the signature; for example, id 42 gives "42".
        Photo photo = create(String.valueOf(resId), DataKind.RESOURCE);
        photo.data = resId;
        return photo;
    }

    /**
     * The URL itself serves as the signature.
     */
    public static Photo create(String data) {
        return create(data, data);
    }

    public static Photo create(String data, String signature) {
        Photo photo = create(signature, DataKind.URL);
        photo.data = data;
        return photo;
    }

    public static Photo create(byte[] data, String signature) {
        Photo photo = create(signature, DataKind.BYTES);
        photo.data = data;
        return photo;
    }

    private static Photo create(String signature, DataKind kind) {
        Photo photo = new Photo();
        photo.signature = signature;
        photo.kind = kind;
        return photo;
    }

    public boolean isValidate() {
        if (data instanceof String) {
            return !TextUtils.isEmpty((String) data);
        }
        return data != null;
    }

    public enum DataKind {
        NONE, RESOURCE, BYTES, URL
    }
}
