/*
 * Builds an MD5 signature for a request's parameter map. getSignMd5 sorts the keys, then
 * traverseMap flattens the map into "key=value" pairs joined by "&". Nested objects become "{...}"
 * and arrays become "[...]": traverseMap and traversList call each other to reach any depth. The
 * flattened body is prefixed with either the login app secret or the shared salt and hashed to
 * lowercase hex. The parameter order and formatting must match the other side exactly.
 */
package com.chaos.rpc.utils;

import android.util.Log;

import com.chaos.rpc.LoginLoader;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;

import wilsonyoung.gsonutil.GsonUtils;

public class ViPaySignUtils {

    /**
     * Mutable public static, shared by every caller; used as the prefix whenever no usable app
     * secret applies.
     */
    public static String PasswordSalt = "YOUR_PASSWORD_SALT";
    /**
     * traverse hash map
     **/
    public static String traverseMap(boolean isAppend, Map<String, Object> sParaTemp) {
        String prestr = "";
        if (sParaTemp == null || sParaTemp.isEmpty()) {
            return prestr;
        }
        for (Iterator iterator = sParaTemp.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (entry.getValue() == null) {
                continue;
            }

            // The JSON form only decides the shape; plain values are written with toString, so
            // strings appear unquoted.
            String valJson = GsonUtils.serializedToJson(entry.getValue());
            if (valJson.startsWith("{")) {
                // Example with isAppend true and {"b":"1","a":{"y":"2","x":"3"}}: keys sort to a
                // then b, giving "&a={x=3&y=2}&b=1".
                String res = traverseMap(false, sortMapByKey(GsonUtils.jsonToBeanMap(valJson)));
                prestr = prestr + entry.getKey() + "={" + res + "}&";
            } else if (valJson.startsWith("[")) {
                prestr = prestr + entry.getKey() + "=[" + traversList(valJson) + "]&";
            } else {
                prestr = prestr + entry.getKey() + "=" + entry.getValue() + "&";
            }
        }
        if (prestr.isEmpty()) {
            return prestr;
        }
        // Drops the trailing "&"; an empty or all-null map returns "" without the leading "&".
        prestr = prestr.substring(0, prestr.length() - 1);
        if (isAppend) {
            prestr = "&" + prestr;
        }
        return prestr;
    }

    /**
     * sort keys
     **/
    public static Map<String, Object> sortMapByKey(Map<String, Object> map) {
        if (map == null || map.isEmpty()) {
            // Returns null rather than an empty map; traverseMap treats null as empty.
            return null;
        }
        // Natural string order, case-sensitive: uppercase keys sort before lowercase.
        Map<String, Object> sortMap = new TreeMap<>(String::compareTo);
        sortMap.putAll(map);
        return sortMap;
    }

    private static String traversList(String jsonof) {
        String prestr = "";
        if (jsonof == null || jsonof.equals("")) {
            return prestr;
        }
        JSONArray array;
        try {
            array = new JSONArray(jsonof);
            for (int i = 0; i < array.length(); i++) {
                String valueString = array.get(i).toString();
                if (valueString.startsWith("{")) {
                    // Objects inside arrays are not passed through sortMapByKey, unlike nested map
                    // values.
                    String res = traverseMap(false, GsonUtils.jsonToBeanMap(valueString));
                    prestr = prestr + "{" + res + "}, ";
                } else {
                    prestr = prestr + valueString + ", ";
                }
            }
        } catch (JSONException e) {
            // On a parse error, whatever was built so far is still returned.
            e.printStackTrace();
        }

        // Example: ["a","b"] builds "a, b, ", trimmed to "a, b," and then cut to "a, b".
        prestr = prestr.trim();
        if (prestr.endsWith(",")) {
            prestr = prestr.substring(0, prestr.length() - 1);
        }
        return prestr;
    }

    // 签名生成
    public static String getSignMd5(Map<String, Object> map, String appSecret) {
        String body = traverseMap(true, sortMapByKey(map));
        String rawSign = PasswordSalt + body;
        // The app secret replaces the salt only when a user is logged in and the secret is
        // non-empty.
        if (LoginLoader.Companion.getInstance().isLogin() && appSecret != null && !appSecret.isEmpty()) {
            rawSign = appSecret + body;
        }
        Log.d("getSignMd5", "getSignMd5: " + body);
        return MD5EncodeUtil.encodeLowCase(rawSign);
    }

}
