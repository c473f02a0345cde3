/*
 * Asks for the camera permission, then runs the OCR scan screen and passes its outcome to
 * overridable hooks. startOcrScan requests CAMERA through DexPermission, and the shared subscriber
 * handles the answer. When access is granted, the subscriber launches ocrLauncher. When access is
 * denied and no rationale should be shown, it shows the scan authorization dialog. The launcher's
 * callback then routes the scan result by its result code.
 */
package tw.callevex.billing.core.design.basic.view.extend.activities;

import android.Manifest;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;

import tw.callevex.billing.core.api.beans.OcrResult;
import tw.callevex.billing.core.design.alert.ScanAuthorizeDialogAdapter;
import tw.callevex.billing.core.design.ocr.OcrScanActivity;
import tw.callevex.billing.core.exceptions.OcrException;
import tw.callevex.billing.libs.dialog.DexDialogHelper;
import tw.callevex.billing.libs.permissions.DexPermission;
import tw.callevex.billing.libs.permissions.contract.PermissionResult;
import tw.callevex.billing.libs.permissions.contract.PermissionsContract;
import tw.callevex.billing.libs.permissions.interfaces.PermissionSubscribe;

@Deprecated
public abstract class OcrScanConsoleActivity extends AppCompatActivity {

    private PermissionSubscribe subscribe = new PermissionSubscribe() {
        @Override
        public void onPermissionResult(PermissionResult result) {
            PermissionsContract.Permission permission = result.getPermission(Manifest.permission.CAMERA);
            if(permission.isGranted()) {
                // The contract's input type is Void, so null is the only argument to pass.
                ocrLauncher.launch(null);
            }else {
                // A denial where a rationale may still be shown does nothing; the dialog appears
                // only when none should be shown, keyed by a fixed tag through showIfNotVisible.
                boolean rationale = permission.isShouldShowRequestPermissionRationale(OcrScanConsoleActivity.this);
                if(! rationale) {
                    DexDialogHelper.with(OcrScanConsoleActivity.this)
                            .setAdapter(new ScanAuthorizeDialogAdapter())
                            .showIfNotVisible("CamPermissionDialogAdapter");
                }
            }
        }
    };

    protected final void startOcrScan() {
        DexPermission.setPermissions(Manifest.permission.CAMERA)
                .subscribe(subscribe)
                .requestPermission();
    }

    /**
     * 啟動 OcrScan 回覆辨識完成的結果
     */

    private ActivityResultLauncher<Void> ocrLauncher = registerForActivityResult(
            OcrScanActivity.createContract(),
            new ActivityResultCallback<OcrResult>() {
                @Override
                public void onActivityResult(OcrResult result) {
                    // Only RESULT_OK (-1) and -2 are handled; any other code, such as
                    // RESULT_CANCELED (0), calls neither hook.
                    switch (result.getResultCode()) {
                        case RESULT_OK:
                            OcrScanConsoleActivity.this.onOcrScanResult(result.getText());
                            break;
                        case -2:
                            OcrScanConsoleActivity.this.onOcrScanFailed(result.getException());
                            break;
                    }
                }
            }
    );

    /**
     * 辨識結果
     *
     * @param result 辨識字串
     */
    protected void onOcrScanResult(String result) {/*override me */}

    /**
     * 辨識失敗 回覆原因
     *
     * @param error 錯誤
     */
    protected void onOcrScanFailed(OcrException error) {/*override me */}
}
