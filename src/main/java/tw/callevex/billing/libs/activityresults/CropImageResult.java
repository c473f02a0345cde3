package tw.callevex.billing.libs.activityresults;

import android.net.Uri;

/**
 * What CropImageContract crops: the source image, where the crop goes (null: a cache file) and
 * the size of the crop in pixels.
 */
public class CropImageResult {

    private final Uri sourceUri;
    private final Uri outPutUri;
    private final int outPutX;
    private final int outPutY;

    public CropImageResult(Uri sourceUri, Uri outPutUri, int outPutX, int outPutY) {
        this.sourceUri = sourceUri;
        this.outPutUri = outPutUri;
        this.outPutX = outPutX;
        this.outPutY = outPutY;
    }

    public Uri getSourceUri() {
        return sourceUri;
    }

    public Uri getOutPutUri() {
        return outPutUri;
    }

    public int getOutPutX() {
        return outPutX;
    }

    public int getOutPutY() {
        return outPutY;
    }
}
