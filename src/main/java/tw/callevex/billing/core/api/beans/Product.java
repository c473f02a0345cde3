/*
 * Gson-mapped store product whose getters turn missing text into "" and missing prices into zero
 * values. locale, appName and appIcon carry no SerializedName and are filled through setters. The
 * nested Price holds the amount in micros and the currency code.
 */
package tw.callevex.billing.core.api.beans;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import tw.callevex.billing.R;
import tw.callevex.billing.annotation.Exclude;
import tw.callevex.billing.core.beans.Photo;
import tw.callevex.billing.core.enums.ProductType;

public class Product implements Serializable {

    @SerializedName("id")
    private String id;
    @Exclude
    private String locale;
    @Exclude
    private String appName;
    @Exclude
    private String appIcon;

    @SerializedName("name")
    private String name;
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;

    @SerializedName("oneTimePurchaseOfferDetails")
    private Price price;
    @SerializedName("localizedIn")
    private List<String> accessRegion;
    @SerializedName("productType")
    private ProductType type;
    /**
     * The JSON key is "Enable" with a capital E, and Gson key matching is case-sensitive.
     */
    @SerializedName("Enable")
    private boolean enable;

    public String getId() {
        return id;
    }

    public String getName() {
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        return "";
    }

    public Price getPrice() {
        return price;
    }

    public double getDoublePrice() {
        if (price != null) {
            return price.getPrice();
        }
        return 0d;
    }

    public String getCurrencyCode() {
        if (price != null) {
            return price.getType();
        }
        return "";
    }

    public String getDescription() {
        if (!TextUtils.isEmpty(description)) {
            return description;
        }
        return "";
    }

    public String getTitle() {
        if (!TextUtils.isEmpty(title)) {
            return title;
        }
        return "";
    }


    /**
     * Falls back to the text "0.0" without a currency when no price was parsed.
     */
    public String getDisplayPrice() {
        if (price != null) {
            return price.getDisplayPrice();
        }
        return "0.0";
    }

    public void setLanguageTag(String code) {
        this.locale = code;
    }


    public String getLanguageTag() {
        return locale;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public Photo getPhoto() {
        // An empty or null icon path falls back to the bundled default drawable.
        if(!TextUtils.isEmpty(this.appIcon)) {
            return Photo.create(appIcon);
        }

        return Photo.create(R.drawable.icon_social_apple_default);
    }

    public List<String> getAccessRegion() {
        if(accessRegion != null) {
            return accessRegion;
        }

        // The fallback list is new on each call and not stored, so items added to it are lost.
        return new ArrayList<>();
    }

    public String getFirstAccessCountryCode() {
        if(accessRegion != null && accessRegion.size() > 0) {
            return accessRegion.get(0);
        }

        return "";
    }

    public boolean isSupportRegion(String regionCode) {
        // Exact, case-sensitive list lookup; an empty code or a missing region list gives false.
        if(!TextUtils.isEmpty(regionCode) && (accessRegion != null)) {
            return accessRegion.contains(regionCode);
        }

        return false;
    }

    public static class Price implements Serializable {
        @SerializedName("priceCurrencyCode")
        private String type;
        @SerializedName("priceAmountMicros")
        private BigDecimal microsPrice;
        @SerializedName("formattedPrice")
        private String formattedPrice;

        public Price() {

        }

        public String getType() {
            if (!TextUtils.isEmpty(type)) {
                return type;
            }
            return "";
        }

        public String getDisplayPrice() {
            return formattedPrice;
        }

        /**
         * Converts micros to units by dividing by one million, so 1990000 becomes 1.99; longValue
         * drops any fraction of a micro first.
         */
        public double getPrice() {
            return microsPrice.longValue() / 1000000.00;
        }
    }

}
