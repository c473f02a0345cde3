/*
 * Gson-mapped purchase record, built from JSON by parse. PurchaseState and ConsumeState are
 * source-only annotations used as holders of int constants for the state fields. The purchase time
 * stays a String, so callers must parse it themselves.
 */
package tw.callevex.billing.core.api.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import tw.callevex.billing.core.enums.ProductType;
import tw.callevex.billing.libs.utils.GSonUtils;

public class Purchase implements Serializable {
    @Retention(RetentionPolicy.SOURCE)
    public @interface PurchaseState {
        /**
         * Values 0 to 2 are matched against the purchaseState JSON value.
         */
        int PURCHASED = 0;
        int CANCELED = 1;
        int PENDING = 2;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ConsumeState {
        int ASSURE_USE = 0;
        int USE = 1;
    }

    @SerializedName("orderId")
    private String id;
    @SerializedName("purchaseState")
    private int purchaseState = PurchaseState.PENDING;
    @SerializedName("consumptionState")
    private int consumptionState;
    /**
     * An int with no initializer, so a missing acknowledgementState key reads as 0.
     */
    @SerializedName("acknowledgementState")
    private int acknowledgementState;
    @SerializedName("kind")
    private ProductType productType;
    @SerializedName("purchaseToken")
    private String token;
    @SerializedName("purchaseTimeMillis")
    private String purchaseTimeMillis;
    @SerializedName("developerPayload")
    private String defineMsg;
    @SerializedName("purchaseType")
    private int purchaseType;
    @SerializedName("productId")
    private String pid;
    @SerializedName("quantity")
    private double qty;
    @SerializedName("regionCode")
    private String regionCode;

    public String getId() {
        return id;
    }

    public ProductType getProductType() {
        return productType;
    }

    public String getPurchaseTimeMillis() {
        return purchaseTimeMillis;
    }

    public String getToken() {
        return token;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public int getConsumptionState() {
        return consumptionState;
    }

    public String getDeveloperPayload() {
        return defineMsg;
    }

    public int getPurchaseType() {
        return purchaseType;
    }

    public String getProductId() {
        return pid;
    }

    public double getQty() {
        return qty;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public boolean isAcknowledged() {
        // True when the state is 0, which includes JSON that omits the key.
        return this.acknowledgementState == 0;
    }

    public static Purchase parse(String json) {
        return GSonUtils.jsonToObject(json, Purchase.class);
    }

}
