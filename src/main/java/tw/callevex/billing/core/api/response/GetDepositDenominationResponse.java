/*
 * Response listing deposit denominations as longs plus a maximum number of decimal digits, which
 * stays 0 if never set; getValues returns an empty list when the list is missing.
 */
package tw.callevex.billing.core.api.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GetDepositDenominationResponse extends ApiResponse {

    @SerializedName("maxDecimalDigits")
    private int decimalDigits;
    @SerializedName("denominationList")
    private List<Long> values;

    public List<Long> getValues() {
        if(values != null) {
            return values;
        }
        return new ArrayList<>();
    }

    public int getDecimalDigits() {
        return decimalDigits;
    }
}
