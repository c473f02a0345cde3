/*
 * Response with no payload of its own; only errorCode matters.
 */
package tw.callevex.billing.core.api.response;

public class TesterSettingResponse extends ApiResponse {
}
