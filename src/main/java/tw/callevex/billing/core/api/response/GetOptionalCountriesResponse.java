/*
 * Response with two country code lists, the optional countries and the countries the app supports,
 * parsed from optionalCountryList and appSupportCountryList. Each getter returns a new empty list
 * when its field is missing, so callers never get null.
 */
package tw.callevex.billing.core.api.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GetOptionalCountriesResponse extends ApiResponse {
    @SerializedName("optionalCountryList")
    private List<String> countryCodes;
    @SerializedName("appSupportCountryList")
    private List<String> supportCountryCodes;

    public List<String> getCountryCodes() {
        if(countryCodes != null) {
            return countryCodes;
        }
        return new ArrayList<>();
    }

    public List<String> getSupportCountryCodes() {
        if(supportCountryCodes != null) {
            return supportCountryCodes;
        }
        return new ArrayList<>();
    }
}
