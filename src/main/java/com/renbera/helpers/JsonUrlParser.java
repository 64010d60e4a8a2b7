package com.renbera.helpers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Links may be stored as a JSON object holding the URL under "url"; plain URLs pass through.
 */
public class JsonUrlParser {
    public static String uriFromJsonString(String link) {
        // Leading whitespace is allowed before the brace; anything else passes through untouched.
        if (link == null || !link.trim().startsWith("{")) {
            return link;
        }
        try {
            // With no "url" key, the whole input string is returned.
            return new JSONObject(link).optString("url", link);
        } catch (JSONException e) {
            return link;
        }
    }
}
