/*
 * Builds the JSON request body for a product details query, filling country and locale from the
 * shared SdkHelper singleton and checking the result before returning it. The single-product
 * create wraps its argument in a one-element array and delegates to the array version, so both
 * paths set the same fields and run the same check.
 */
package tw.callevex.billing.core.api.request;

import com.google.gson.annotations.SerializedName;

import tw.callevex.billing.core.exceptions.GeneralException;
import tw.callevex.billing.core.singletons.SdkHelper;

public class QueryProductDetailsBody extends ClientSignature {
    /**
     * The value from helper.getCountry() is sent under the key priceCurrencyCode, not under a
     * country key.
     */
    @SerializedName("priceCurrencyCode")
    private String country;
    @SerializedName("locale")
    private String locale;
    @SerializedName("productList")
    private String[] products;

    public static QueryProductDetailsBody create(String product) throws GeneralException {
        return create(new String[]{product});
    }

    public static QueryProductDetailsBody create(String[] products) throws GeneralException {
        SdkHelper helper = SdkHelper.getInstance();
        QueryProductDetailsBody body = new QueryProductDetailsBody();
        body.products = products;
        body.country = helper.getCountry();
        body.locale = helper.getCurrentUserLanguageTag();
        // isValidate comes from ClientSignature; when it fails, the body is discarded and
        // GeneralException(-4) is thrown instead.
        if(!body.isValidate()) {
            throw new GeneralException(-4);
        }
        return body;
    }
}
