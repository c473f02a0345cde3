/*
 * Error-count response, also the base of CancelSecurityLockResponse, with a create factory that
 * sets the error code and count directly without parsing.
 */
package tw.callevex.billing.core.api.response;

public class VerificationCodeResponse extends ErrorTimesResponse {

    public static VerificationCodeResponse create(int errorCode, int errorTimes) {
        VerificationCodeResponse response = new VerificationCodeResponse();
        response.errorTimes = errorTimes;
        response.errorCode = errorCode;
        return response;
    }
}
