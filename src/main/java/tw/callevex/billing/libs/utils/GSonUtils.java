/*
 * Wraps three shared Gson instances that differ in which fields they process: a lenient default,
 * one limited to fields marked with Gson's @Expose, and one that skips fields carrying the
 * project's Exclude annotation. The jsonTo* and jsonArrayToList helpers swallow errors and return
 * null or a list, while the toJson helpers and jsonToLinkedHashMap let exceptions escape.
 * isJsonObject and isJsonArray test shape with org.json rather than Gson, and parse turns a string
 * into a Gson tree when it can.
 */
package tw.callevex.billing.libs.utils;

import android.text.TextUtils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tw.callevex.billing.annotation.Exclude;

public class GSonUtils {
    private static final String TAG = "GSonUtils";

    /**
     * Lenient mode accepts non-standard JSON such as single-quoted strings or unquoted names.
     */
    private static Gson gson = new GsonBuilder().setLenient().create();
    private static Gson exposeGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    private static Gson excludedGson = new GsonBuilder()
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    // The check works only if Exclude is retained at runtime, since reflection
                    // reads it here. Marked fields are skipped in both directions.
                    return f.getAnnotation(Exclude.class) != null;
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            }).create();

    public static boolean isJsonObject(String json) {
        boolean ret = false;
        // Null or empty input gives false without any parse attempt.
        if (!TextUtils.isEmpty(json)) {
            try {
                // Only whether the constructor succeeds matters: any non-object text throws and
                // leaves ret false.
                JSONObject jsonObject = new JSONObject(json);
                ret = true;
            } catch (Exception ignore) {
            }

        }
        return ret;
    }

    public static boolean isJsonArray(String json) {
        boolean ret = false;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                ret = true;
            } catch (Exception e) {
            }
        }
        return ret;
    }

    /**
     * Tries an array first, then an object. For example, "[1,2]" becomes a JsonArray and
     * "{\"a\":1}" a JsonObject. A non-String argument, or a string that fails both parses, is
     * returned unchanged.
     */
    public static Object parse(Object json) {
        if (json instanceof String) {
            try {
                return gson.fromJson(((String) json), JsonArray.class);
            } catch (Exception e) {

            }
            try {
                return gson.fromJson(((String) json), JsonObject.class);
            } catch (Exception e) {

            }
        }
        return json;
    }

    /**
     * 此方法只能使用泛型produce list, 不能使用subclass在前端使用{@link List< SubClass >}
     */
    public static <T> List<T> jsonArrayToList(String json, Class<T> elementClass) throws JsonSyntaxException, ClassCastException{
        List<T> list = new ArrayList<>();
        try {
            JsonParser parser = new JsonParser();
            JsonArray data = parser.parse(json).getAsJsonArray();
            for(JsonElement jsonElement : data){
                T element = gson.fromJson(jsonElement, elementClass);
                list.add(element);
            }
        } catch (Exception e){}
        return list;
    }

    public static <E> E jsonToObject(String value, Class<E> eClass) {
        E ret = null;
        try {
            // Any failure prints the stack trace and returns null. The same pattern holds for the
            // Expose and Exclude variants below.
            ret = gson.fromJson(value, eClass);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static <E> E jsonToObjectWithExpose(String value, Class<E> eClass) {
        E ret = null;
        try {
            ret = exposeGson.fromJson(value, eClass);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static <E> E jsonToObjectWithExclude(String value, Class<E> eClass) {
        E ret = null;
        try {
            ret = excludedGson.fromJson(value, eClass);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static <T> String toJson(T objectModel) {
        return gson.toJson(objectModel);
    }

    public static <T> String toJsonWithExpose(T objectModel) {
        return exposeGson.toJson(objectModel);
    }

    public static <T> String toJsonWithExclude(T objectModel) {
        return excludedGson.toJson(objectModel);
    }

    /**
     * Skips fields by simple name in every class reached. For example, ignores ["id"] drops every
     * field named id at any nesting depth.
     */
    public static Gson creteSkipFieldGSon(final List<String> ignores) {
        return new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return ignores.contains(f.getName());
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        }).create();
    }

    /**
     * Entry order follows the input because the target is a LinkedHashMap. A value that is a
     * nested object or array throws JsonSyntaxException to the caller.
     */
    public static LinkedHashMap<String, String> jsonToLinkedHashMap(String json) throws JsonSyntaxException, ClassCastException {
        Type type = new TypeToken<LinkedHashMap<String, String>>() {
        }.getType();
        LinkedHashMap<String, String> map = gson.fromJson(json, type);
        return map;
    }
}
