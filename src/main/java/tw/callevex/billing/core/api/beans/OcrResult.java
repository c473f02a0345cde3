/*
 * Carries the outcome of an OCR step: a result code fixed by create, plus recognised text and an
 * OcrException set afterwards.
 */
package tw.callevex.billing.core.api.beans;

import java.io.Serializable;

import tw.callevex.billing.core.exceptions.OcrException;

public class OcrResult implements Serializable {
    private OcrException exception;
    /**
     * Starts at 0 and has no setter, so only create can change it.
     */
    private int resultCode = 0;
    private String text;

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public int getResultCode() {
        return resultCode;
    }

    public OcrException getException() {
        return exception;
    }

    public void setException(OcrException e) {
        this.exception = e;
    }

    public static OcrResult create(int resultCode) {
        OcrResult ocrResult = new OcrResult();
        ocrResult.resultCode = resultCode;

        return ocrResult;
    }
}
