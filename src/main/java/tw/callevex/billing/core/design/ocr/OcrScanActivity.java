/*
 * Screen for OCR scanning, whose result is read through the contract returned by createContract.
 * The contract launches the activity with no input. It then turns the returned code and extras
 * into an OcrResult: text on success, or a JSON-decoded OcrException on failure.
 */
package tw.callevex.billing.core.design.ocr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tw.callevex.billing.R;
import tw.callevex.billing.core.api.beans.OcrResult;
import tw.callevex.billing.core.design.SdkPresenter;
import tw.callevex.billing.core.design.basic.view.extend.activities.SdkConsoleActivity;
import tw.callevex.billing.core.exceptions.OcrException;
import tw.callevex.billing.core.widgets.camera.ViewFinder;
import tw.callevex.billing.libs.utils.GSonUtils;

/***
 * OCR掃描的頁面
 */
public class OcrScanActivity extends SdkConsoleActivity<SdkPresenter> implements IOcrScanView {

    /***
     * 失敗的結果
     */
    public static final int RESULT_FAILED = -2;
    /***
     * 相機選擇的View
     */
    private ViewFinder viewFinder;

    /***
     * 當要關閉此Activity時，要回調的結果
     */
    public static ActivityResultContract<Void, OcrResult> createContract() {
        return new ActivityResultContract<Void, OcrResult>() {
            @NonNull
            @Override
            public Intent createIntent(@NonNull Context context, Void input) {
                Intent intent = new Intent(context, OcrScanActivity.class);
                return intent;
            }

            @Override
            public OcrResult parseResult(int resultCode, @Nullable Intent intent) {
                // The result carries the code in every case. Other codes, such as RESULT_CANCELED,
                // get no text and no exception.
                OcrResult result = OcrResult.create(resultCode);
                // A missing intent is replaced by an empty one, so the extra lookups below return
                // null instead of failing.
                if (intent == null) {
                    intent = new Intent();
                }
                switch (resultCode) {
                    case RESULT_OK:
                        // The text is read from the 'ocr_result' extra and is null if that extra
                        // was not set.
                        String ocrResult = intent.getStringExtra("ocr_result");
                        result.setText(ocrResult);
                        break;
                    // RESULT_FAILED is -2, distinct from RESULT_OK (-1) and RESULT_CANCELED (0).
                    // The exception is read as JSON from the 'ocr_exception' extra.
                    case RESULT_FAILED:
                        result.setException(GSonUtils.jsonToObject(intent.getStringExtra("ocr_exception"), OcrException.class));
                        break;
                }
                return result;
            }
        };
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_ocr_scan;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
    }

    private void startCamera() {

    }

    private void takePhoto() {

    }

    @Override
    public void onScanSuccess(String text) {

    }

    @Override
    public void onScanFailed(OcrException ex) {

    }

    @Override
    protected boolean isEnableChangeOrientation() {
        // Returns false to the base class's orientation-change switch for this screen.
        return false;
    }
}
