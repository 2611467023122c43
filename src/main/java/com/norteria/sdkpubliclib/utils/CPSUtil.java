/*
 * Turns a string map into the text of one JSON object, for example {"user_id":"u1"} for a single
 * entry.
 */
package com.norteria.sdkpubliclib.utils;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

public class CPSUtil {
    public static String toContent(Context context, Map<String, String> map) {
        return new JSONObject(map).toString();
    }
}
