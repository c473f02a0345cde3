/*
 * Pay modes with the Gson names used for them; APP is serialized as "embed".
 */
package tw.callevex.billing.core.enums;

import com.google.gson.annotations.SerializedName;

public enum PayMode {
    @SerializedName("web")
    WEB,
    @SerializedName("embed")
    APP,
    @SerializedName("xinPC")
    PC,

}
