package cc.cybenia.edu.zksc.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Reads JSON text into the type that a Gson TypeToken names.
 */
public class JsonUtils {

    private static final Gson gson = new Gson();

    /**
     * Returns null for null or empty text, or text that does not parse into the type.
     */
    public static <T> T fromJson(String json, TypeToken<T> typeToken) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return gson.fromJson(json, typeToken.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
