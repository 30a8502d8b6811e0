package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's Graph API request (not part of this build). It answers /me and
 * /me/friends, in the Graph API's JSON shape, for the token's user among the users that addUser
 * keeps in memory; the answer comes on the main thread.
 */
public class GraphRequest {
    private static final Map<String, String> NAMES = new HashMap<String, String>();
    private static final Map<String, List<String>> FRIENDS = new HashMap<String, List<String>>();

    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    /**
     * parameters and httpMethod are ignored, so fields asked for through parameters do not change
     * the answer, unlike the Graph API.
     */
    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters,
                        HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(accessToken, graphPath, null, HttpMethod.GET, callback);
    }

    public static void addUser(String id, String name, String... friendIds) {
        NAMES.put(id, name);
        FRIENDS.put(id, Arrays.asList(friendIds));
    }

    public static void clearUsers() {
        NAMES.clear();
        FRIENDS.clear();
    }

    /**
     * The answer is built on the calling thread before posting, and nothing is returned.
     * Facebook's executeAsync returns a GraphRequestAsyncTask.
     */
    public void executeAsync() {
        final GraphResponse response = execute();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(response);
            }
        });
    }

    private GraphResponse execute() {
        String me = accessToken == null ? null : accessToken.getUserId();
        if (!NAMES.containsKey(me)) {
            return new GraphResponse(null, "invalid access token");
        }
        try {
            if (graphPath.equals("/me")) {
                return new GraphResponse(user(me), null);
            }
            if (graphPath.equals("/me/friends")) {
                JSONArray data = new JSONArray();
                for (String friend : FRIENDS.get(me)) {
                    data.put(user(friend));
                }
                JSONObject summary = new JSONObject().put("total_count", data.length());
                return new GraphResponse(new JSONObject().put("data", data).put("summary", summary), null);
            }
        } catch (JSONException e) {
            return new GraphResponse(null, e.toString());
        }
        return new GraphResponse(null, "unknown path " + graphPath);
    }

    private static JSONObject user(String id) throws JSONException {
        return new JSONObject().put("id", id).put("name", NAMES.get(id));
    }
}
