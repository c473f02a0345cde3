/*
 * Gson deserializer for QueryProductDetailsResponse that parses the raw JSON through GSonUtils,
 * then copies the response-level app icon, app name and language tag onto every product in its
 * list. When the response is not valid, error code 1 with an empty product list is replaced by a
 * fresh response built with code -20, and any other invalid response is returned as parsed.
 */
package tw.callevex.billing.core.api.converts;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.List;

import tw.callevex.billing.core.api.beans.Product;
import tw.callevex.billing.core.api.response.QueryProductDetailsResponse;
import tw.callevex.billing.libs.utils.GSonUtils;

public class QueryProductDetailsResponseAdapter implements JsonDeserializer<QueryProductDetailsResponse> {

    @Override
    public QueryProductDetailsResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        String jsonStr = json.toString();
        QueryProductDetailsResponse response = GSonUtils.jsonToObject(jsonStr, QueryProductDetailsResponse.class);
        // A null parse result becomes an empty response, so the validity and error-code checks
        // below always have an object to query.
        if (response == null) {
            response = new QueryProductDetailsResponse();
        }
        List<Product> insertData = response.getProductList();
        // Each product receives the same three values, so every product in one reply shares one
        // icon, name and language tag.
        if (response.isValidate()) {
            for (Product product : insertData) {
                product.setAppIcon(response.getAppIcon());
                product.setAppName(response.getAppName());
                product.setLanguageTag(response.getLanguageTag());
            }
        } else if (response.getErrorCode() == 1 && insertData.size() == 0) {
            response = new QueryProductDetailsResponse(-20);
        }
        return response;
    }
}
