package com.facebook;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's Graph API response (not part of this build): a JSON object, or
 * an error.
 */
public class GraphResponse {
    private final JSONObject jsonObject;
    private final String error;

    GraphResponse(JSONObject jsonObject, String error) {
        this.jsonObject = jsonObject;
        this.error = error;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }

    public JSONArray getJSONArray() {
        // Always null in this stub; the SDK returns the array body.
        return null;
    }

    @Override
    public String toString() {
        return "{Response: " + (jsonObject != null ? jsonObject : "error: " + error) + "}";
    }
}
