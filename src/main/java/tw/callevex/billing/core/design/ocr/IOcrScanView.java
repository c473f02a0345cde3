/*
 * Callbacks for a scan screen: the recognised text on success, or an OcrException on failure.
 */
package tw.callevex.billing.core.design.ocr;

import tw.renteria.login.core.design.IViewObserve;
import tw.callevex.billing.core.exceptions.OcrException;

/**
 * 頁面
 */
public interface IOcrScanView extends IViewObserve {

    void onScanSuccess(String text);

    void onScanFailed(OcrException ex);
}
