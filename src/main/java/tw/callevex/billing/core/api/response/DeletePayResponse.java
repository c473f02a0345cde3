/*
 * Response holding two Pay lists parsed from payments and depositPayments. Both getters return an
 * empty list when their field is absent.
 */
package tw.callevex.billing.core.api.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import tw.callevex.billing.core.api.beans.Pay;

public class DeletePayResponse extends ApiResponse {
    @SerializedName("payments")
    private List<Pay> pays;

    @SerializedName("depositPayments")
    private ArrayList<Pay> rechargePayList;

    public List<Pay> getPays() {
        if(pays != null) {
            return pays;
        }
        return new ArrayList<>();
    }

    /**
     * True whenever depositPayments was present, even if it was an empty array; getRechargePays
     * hides that difference by returning an empty list in both cases.
     */
    public boolean isEnableUpdateRechargePays() {
        return rechargePayList != null;
    }
    public List<Pay> getRechargePays() {
        if(rechargePayList != null) {
            return rechargePayList;
        }
        return new ArrayList<>();
    }
}
