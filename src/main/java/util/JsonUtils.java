/*
 * Thin wrappers over org.json's opt reads.
 */
package util;

import org.json.JSONObject;

/**
 * Field reads that never throw: a missing field reads as 0 or null.
 */
public abstract class JsonUtils {

    public static int getInt(JSONObject json, String field) {
        return json.optInt(field, 0);
    }

    public static String getString(JSONObject json, String field) {
        // isNull is true both for a missing field and for JSON null; without that check optString
        // would turn JSON null into text.
        return json.isNull(field) ? null : json.optString(field);
    }
}
