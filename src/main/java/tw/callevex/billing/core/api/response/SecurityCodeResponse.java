/*
 * Error-count response that can also be built in code through create, which sets the error code
 * and error count directly.
 */
package tw.callevex.billing.core.api.response;

public class SecurityCodeResponse extends ErrorTimesResponse {
    public static SecurityCodeResponse create(int errorCode, int errorTimes) {
        SecurityCodeResponse response = new SecurityCodeResponse();
        response.errorCode = errorCode;
        response.errorTimes = errorTimes;
        return response;
    }
}
