// Stand-in for the Facebook SDK's com.facebook.GraphRequest: answers "me" and "me/friends" from
// the local account on the main thread, without network. The local account has no friends.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers are built locally with no network request: "me" gives the current profile's id and name,
 * and "me/friends" always gives an empty list. A token that isn't the current one yields null
 * JSON, with no error object as the SDK would give.
 */
public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private Callback callback;

    GraphRequest(AccessToken accessToken, String graphPath, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", r -> callback.onCompleted(r.getJSONObject(), r));
    }

    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, final GraphJSONArrayCallback callback) {
        return new GraphRequest(accessToken, "me/friends",
                r -> callback.onCompleted(r.getJSONObject() == null ? null : r.getJSONObject().optJSONArray("data"), r));
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            GraphResponse response = new GraphResponse(answer());
            if (callback != null) {
                callback.onCompleted(response);
            }
        });
    }

    private JSONObject answer() {
        AccessToken current = AccessToken.getCurrentAccessToken();
        Profile profile = Profile.getCurrentProfile();
        if (accessToken == null || current == null || !accessToken.getToken().equals(current.getToken()) || profile == null) {
            return null;
        }
        try {
            if ("me".equals(graphPath)) {
                return new JSONObject().put("id", profile.getId()).put("name", profile.getName());
            }
            return new JSONObject().put("data", new JSONArray())
                    .put("summary", new JSONObject().put("total_count", 0));
        } catch (JSONException e) {
            return null;
        }
    }
}
