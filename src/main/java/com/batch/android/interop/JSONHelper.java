package com.batch.android.interop;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * JSON conversions for the Bridge
 */
public final class JSONHelper
{
    /**
     * Parse a JSON object into a map. A JSON null becomes a null value, so the Bridge reports it
     * as a missing parameter.
     *
     * @param json
     * 		Text of a JSON object
     * @return Map of the object's values
     * @throws JSONException
     * 		If the text is not a JSON object
     */
    public static Map<String, Object> toMap(String json) throws JSONException
    {
        JSONObject object = new JSONObject(json);
        Map<String, Object> map = new HashMap<>();

        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = object.get(key);
            map.put(key, value == JSONObject.NULL ? null : value);
        }

        return map;
    }
}
