/*
 * Wraps one shared Gson instance for converting objects to and from JSON, and reads text assets.
 * GSON is created in a static block, so it exists before any method runs. readAssetFile is
 * independent and returns text that jsonToList or jsonToObject can parse. The two parse methods
 * fail differently: jsonToObject logs and returns null, while jsonToList lets malformed or
 * non-array input throw.
 */
package app.util2;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JsonUtils {
    /**
     * The field is public and not final, so reassigning it changes every conversion in this class.
     */
    public static Gson GSON;

    public static String readAssetFile(String filename, Context context) {
        StringBuilder jsonString = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            // The reader uses the platform default charset, which is UTF-8 on Android. Lines are
            // joined with no separator; that is harmless for JSON, but it removes line breaks from
            // any other text.
            try (BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open(filename)))) {
                String line;
                while ((line = bf.readLine()) != null) {
                    jsonString.append(line);
                }
            }
        } catch (IOException e) {
            // On IOException, for example a missing asset, the partial or empty text is returned
            // instead of an exception.
            e.printStackTrace();
        }
        return jsonString.toString();
    }

    static {
        GSON = new Gson();
    }

    /**
     * map 转 json
     */
    public static <T> String mapToJson(Map<String, T> map) {
        return GSON.toJson(map);
    }

    /**
     * obj 转 json
     */
    public static <T> String toJson(T ts) {
        return GSON.toJson(ts);
    }

    /**
     * json 转 list
     */
    public static <T> List<T> jsonToList(String json, Class<T> cls) {
        List<T> mList = new ArrayList<>();
        // Null or "" gives an empty mutable list, so this method never returns null.
        if (TextUtils.isEmpty(json)) {
            return mList;
        }
        JsonParser parse = new JsonParser();
        // parse throws on malformed text, and getAsJsonArray throws IllegalStateException when the
        // top level is not an array; neither is caught. Each element is converted on its own with
        // cls because List<T> loses T at runtime.
        JsonArray jsonArray = parse.parse(json).getAsJsonArray();
        for (JsonElement jsonElement : jsonArray) {
            mList.add(GSON.fromJson(jsonElement, cls));
        }
        return mList;
    }

    /**
     * json 转 obj
     */
    public static <T> T jsonToObject(String json, Class<T> cls) {
        T t = null;
        try {
            // t stays null both when parsing fails (only logged) and when Gson yields null, so
            // callers must check for null.
            t = GSON.fromJson(json, cls);
        } catch (Exception e) {
            Log.i("jsonUtil", "Exception---stringToObject--fail--" + e.getMessage());
        }
        return t;
    }
}
