package tw.callevex.billing.core.api.response.pay;

import tw.callevex.billing.core.api.beans.Pay;

/**
 * 預儲回應
 *
 */

public class DepositResponse extends PayResponse<Pay> {
}
