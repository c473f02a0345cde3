/*
 * Builds the request body for a payment-type test setting. create sends settingType 1 with the
 * given payment option arrays, while createDefault sends settingType 0 and leaves both arrays
 * null.
 */
package tw.callevex.billing.core.api.request;

import com.google.gson.annotations.SerializedName;

public class TestPayTypeBody extends TestVerifyBody {
    @SerializedName("maintainPayments")
    private Integer[] maintainPayOptions;

    @SerializedName("optionalPayments")
    private Integer[] accessPayOptions;

    @SerializedName("settingType")
    private int type;

    /**
     * The first argument fills optionalPayments and the second fills maintainPayments, the reverse
     * of the order the fields are declared in.
     */
    public static TestPayTypeBody create(Integer[] accessOptions, Integer[] maintainOptions) {
        TestPayTypeBody body = new TestPayTypeBody();
        body.type = 1;
        body.accessPayOptions = accessOptions;
        body.maintainPayOptions = maintainOptions;
        return body;
    }

    public static TestPayTypeBody createDefault() {
        TestPayTypeBody body = new TestPayTypeBody();
        body.type = 0;
        return body;
    }
}
