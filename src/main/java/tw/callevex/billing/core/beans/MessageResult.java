/*
 * Result message serialized to JSON for the caller, holding a numeric type, a response code where
 * 0 means success, an error code, a message and a parsed result payload. The factories fill it
 * from a raw object, from a successful SdkResult, or as an error built from a throwable or a
 * failed SdkResult. The type value maps back to a ResultType, which supplies the target game
 * object and method names.
 */
package tw.callevex.billing.core.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import tw.callevex.billing.annotation.Exclude;
import tw.callevex.billing.core.enums.ResultType;
import tw.callevex.billing.core.exceptions.SdkException;
import tw.callevex.billing.libs.utils.GSonUtils;

/**
 * 結果 訊息
 *
 */

public class MessageResult implements Serializable {

    /**
     * Stays 0 unless an error factory overwrites it, so the success factories report success by
     * default.
     */
    @SerializedName("responseCode")
    private int code = 0;
    /**
     * Defaults to 1 and is replaced only by the error factories.
     */
    @SerializedName("errorCode")
    private int errorCode = 1;
    @SerializedName("errorMsg")
    private String msg;
    @SerializedName("type")
    private int cmd;
    private Object result;
    //設計給Android AAR內部處理
    @Exclude
    private SdkException sdkException;

    private MessageResult() {

    }

    public ResultType getType() {
        return ResultType.findTypeByValue(cmd);
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Serializes the stored result back to JSON through toJsonWithExclude, and gives an empty
     * string when there is no result.
     */
    public String getStringResult() {
        return this.result != null ? GSonUtils.toJsonWithExclude(this.result) : "";
    }

    public Object getResult() {
        return result;
    }

    public boolean isSuccess() {
        return this.code == 0;
    }

    /**
     * Both name getters depend on getType resolving cmd through ResultType.findTypeByValue.
     */
    public final String getGameObjectName() {
        return getType().getGameObjectName();
    }

    public final String getMethodName() {
        return getType().getMethodName();
    }

    /**
     * 異常處理類別
     * <p>
     * 僅用於Android AAR內部處理，不要透過Unity訊息回傳
     *
     * @return 異常處理類別
     */
    public SdkException getSdkException() {
        return sdkException;
    }

    @Override
    public String toString() {
        return GSonUtils.toJsonWithExclude(this);
    }

    public static MessageResult create(Object result, ResultType type) {
        MessageResult messageResult = new MessageResult();
        messageResult.cmd = type.getValue();
        // The result is passed through GSonUtils.parse rather than stored as given.
        messageResult.result = GSonUtils.parse(result);
        return messageResult;
    }

    /**
     * 成功訊息
     *
     * @param result 結果訊息
     * @return 訊息結果
     */
    public static MessageResult create(SdkResult result) {
        MessageResult messageResult = new MessageResult();
        messageResult.cmd = result.getResultType().getValue();
        Object object = result.getResponseResult();
        messageResult.result = GSonUtils.parse(object);
        return messageResult;
    }

    /**
     * 依異常類別建立錯誤訊息
     *
     * @param cause 異常類別
     * @param type  方法類別
     * @return 錯誤訊息結果，type欄位內為對應的方法類別
     */
    public static MessageResult createApiError(Throwable cause, ResultType type) {
        MessageResult messageResult = new MessageResult();
        //設定API Method類別
        messageResult.cmd = type.getValue();
        //判別錯誤類別
        SdkException exception = SdkException.create(cause);
        messageResult.sdkException = exception;
        //設定錯誤代碼
        messageResult.code = exception.getCode();
        messageResult.msg = exception.getMessage();
        int statusCode = exception.getCauseStatusCode();
        messageResult.errorCode = statusCode;
        return messageResult;
    }

    /**
     * 依SDK回應類別建立錯誤訊息
     *
     * @param result SDK回應類別
     * @return 錯誤訊息結果，type欄位內為對應的方法類別
     */
    public static MessageResult createApiError(SdkResult result) {
        MessageResult messageResult = new MessageResult();
        //設定API Method類別
        messageResult.cmd = result.getResultType().getValue();
        messageResult.sdkException = result.getSdkException();
        messageResult.code = result.getCode();
        messageResult.msg = result.getErrorMessage();
        messageResult.errorCode = result.getErrorCode();
        // Error results still carry the SdkResult payload; for example, a failed ConsumeResult
        // keeps its purchase token.
        Object object = result.getResponseResult();
        messageResult.result = GSonUtils.parse(object);
        return messageResult;
    }
}
