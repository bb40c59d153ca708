/*
 * Stand-in for wilsonyoung.gsonutil.GsonUtils, a Gson helper that no registry serves: it hands on
 * to Google's Gson.
 */
package wilsonyoung.gsonutil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static String serializedToJson(Object object) {
        return GSON.toJson(object);
    }

    public static Map<String, Object> jsonToBeanMap(String json) {
        return GSON.fromJson(json, new TypeToken<Map<String, Object>>() { }.getType());
    }
}
