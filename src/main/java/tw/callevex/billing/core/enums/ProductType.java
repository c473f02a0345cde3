/*
 * Product kinds with the Gson names INAPP and SUBS.
 */
package tw.callevex.billing.core.enums;

import com.google.gson.annotations.SerializedName;

public enum ProductType {
    @SerializedName("INAPP")
    IN_APP,
    @SerializedName("SUBS")
    SUBSCRIBE,
}
