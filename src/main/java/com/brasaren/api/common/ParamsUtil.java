/*
 * Turns a parameter map into JSON text. Copying into a TreeMap sorts the keys first; a null map or
 * a null key throws NullPointerException.
 */
package com.brasaren.api.common;

import org.json.JSONObject;

import java.util.Map;
import java.util.TreeMap;

public class ParamsUtil {
    /** The map as a JSON object with its keys in order, so equal maps give equal strings. */
    public static String encode(Map<String, Object> params) {
        return new JSONObject(new TreeMap<>(params)).toString();
    }
}
