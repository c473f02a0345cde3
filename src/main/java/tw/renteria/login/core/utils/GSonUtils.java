/*
 * Shared Gson helpers: a static Gson that writes SdkResult through its custom adapter, list and
 * object parsing, a Gson that skips fields by name, and a lenient Retrofit converter that also
 * registers the SdkResult adapter.
 */
package tw.renteria.login.core.utils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import retrofit2.converter.gson.GsonConverterFactory;

import tw.renteria.login.core.beans.SdkResult;
import tw.renteria.login.core.others.SdkResultConverterAdapter;

public class GSonUtils {
    private static final String TAG = "GSonUtils";
    /**
     * Built once at class load and reused by jsonArrayToList, jsonToObject and toJson.
     */
    private static Gson gson = create();

    /**
     * Throws if the JSON is malformed or its root is not an array; each element is converted
     * separately with the static Gson.
     */
    public static <T> List<T> jsonArrayToList(String json,  Class<T> t ) throws JsonSyntaxException, ClassCastException {
        final List<T> list = new ArrayList<>();
        final JsonArray array = new JsonParser().parse(json).getAsJsonArray();
        for(final JsonElement elem : array){
            list.add(gson.fromJson(elem, t));
        }
        return list;
    }


    public static <E> E jsonToObject(String data, Class<E> type){
        try {
            // Any parse failure becomes null, so callers cannot tell bad JSON apart from a JSON
            // null.
            return gson.fromJson(data, type);
        }catch (Exception e){
            return null;
        }
    }

    public static <T> String toJson(T t){

        return gson.toJson(t);

    }
    
    public static Gson creteSkipFieldGSon(final List<String> ignores){
        return new GsonBuilder().setExclusionStrategies(new ExclusionStrategy(){
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                // Matches the bare field name, so a listed name is skipped in every class Gson
                // visits, nested ones included.
                return ignores.contains(f.getName());
            }

            @Override
            public boolean shouldSkipClass(Class<?> aClass) {
                return false;
            }
        }).create();
    }

    static Gson create() {
        return new GsonBuilder()
                .registerTypeAdapter(SdkResult.class, new SdkResultConverterAdapter())
                .create();
    }

    /**
     * Builds a separate lenient Gson rather than reusing the static one, so this converter accepts
     * non-strict JSON while toJson keeps default strictness.
     */
    public static GsonConverterFactory createGSonConverter(){
        return GsonConverterFactory.create(
                new GsonBuilder()
                        .setLenient()
                        .registerTypeAdapter(SdkResult.class, new SdkResultConverterAdapter())
                        .create());
    }
}
