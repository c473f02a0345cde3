/*
 * Base for every API response: it holds the errorCode field, treats 1 as success and can wrap the
 * code in an ApiException. Several subclasses override isValidate to also require their payload.
 */
package tw.callevex.billing.core.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import tw.callevex.billing.core.exceptions.ApiException;

public abstract class ApiResponse implements Serializable {
    @SerializedName("errorCode")
    protected int errorCode;

    /**
     * Defaults to 1, so an instance whose errorCode is never set counts as successful.
     */
    public ApiResponse() {
        errorCode = 1;
    }

    public ApiResponse(int errorCode) {
        this.errorCode = errorCode;
    }

    public ApiException getApiException() {
        return new ApiException(errorCode);
    }

    public int getErrorCode() {
        return errorCode;
    }

    // An error code of 1 means success
    public boolean isValidate() {
        return errorCode == 1;
    }
}
