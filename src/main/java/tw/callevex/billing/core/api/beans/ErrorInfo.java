/*
 * Gson maps the JSON keys errorCode and errorMsg onto code and msg, and only the message is
 * readable.
 */
package tw.callevex.billing.core.api.beans;

import com.google.gson.annotations.SerializedName;

public class ErrorInfo {

    @SerializedName("errorCode")
    private String code;
    @SerializedName("errorMsg")
    private String msg;

    public String getMsg() {
        return msg;
    }
}
