/*
 * Builds the Retrofit Gson converter: lenient parsing accepts slightly malformed JSON, and
 * QueryProductDetailsResponse is deserialized by its registered custom adapter instead of by
 * Gson's reflection.
 */
package tw.callevex.billing.libs.utils;

import com.google.gson.GsonBuilder;

import retrofit2.converter.gson.GsonConverterFactory;

import tw.callevex.billing.core.api.converts.QueryProductDetailsResponseAdapter;
import tw.callevex.billing.core.api.response.QueryProductDetailsResponse;

public class ApiResponseCovertUtils {
    public static GsonConverterFactory createGSonConverter() {
        return GsonConverterFactory.create(
                new GsonBuilder()
                        .setLenient()
                        .registerTypeAdapter(QueryProductDetailsResponse.class, new QueryProductDetailsResponseAdapter())
                        .create()
        );
    }
}
