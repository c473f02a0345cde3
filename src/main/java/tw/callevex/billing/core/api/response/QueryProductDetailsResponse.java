/*
 * Response to a product details query, holding the app name and icon, a locale tag and the list of
 * products. Validity requires at least one product as well as error code 1. The constructor taking
 * an error code builds a response with no products, so such an instance is never valid.
 */
package tw.callevex.billing.core.api.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import tw.callevex.billing.core.api.beans.Product;

public class QueryProductDetailsResponse extends ApiResponse {

    @SerializedName("appPicture")
    private String appIcon;
    private String appName;
    private List<Product> products;
    @SerializedName("locale")
    private String locale;

    public QueryProductDetailsResponse() {
    }

    public QueryProductDetailsResponse(int errorCode) {
        super(errorCode);
    }

    public String getAppName() {
        return appName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public String getLanguageTag() {
        return locale;
    }

    public List<Product> getProductList() {
        if (products != null) {
            return products;
        }
        return new ArrayList<>();
    }

    /**
     * Returns null rather than throwing when the list is missing or empty.
     */
    public Product findFirstProduct() {
        if(products != null && products.size() > 0) {
            return products.get(0);
        }
        return null;
    }

    @Override
    public boolean isValidate() {
        return products != null
                && products.size() > 0
                && super.isValidate();
    }
}
