/*
 * Recognition failure with fixed code -22. It shows the cause's message when a cause exists,
 * otherwise GeneralException's ID_RecognitionFailed text.
 */
package tw.callevex.billing.core.exceptions;

/**
 * OCR辨識錯誤
 **/
public class OcrException extends ApiException {

    public OcrException() {
        this(null);
    }

    public OcrException(Throwable throwable) {
        super(-22, throwable);
    }

    @Override
    protected String getMessage(int code) {
        Throwable throwable = getCause();
        return throwable != null ? throwable.getMessage() : super.getMessage(code);
    }

}
