package com.facebook;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's graph request: the "me" request answers, on the main thread,
 * with the fields asked for of the user whose token it holds, or with no object when there is no network.
 */
public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        ConnectivityManager network =
                (ConnectivityManager) FacebookSdk.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (network.getActiveNetworkInfo() == null) {
            // With no network the callback here gets a null object and a response with no error at
            // all; the real SDK's response also carries a FacebookRequestError.
            new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(null, new GraphResponse(null)));
            return;
        }
        JSONObject me = new JSONObject();
        try {
            for (String field : parameters.getString("fields", "id").split(",")) {
                if (token.user.containsKey(field)) {
                    me.put(field, token.user.getString(field));
                }
            }
        } catch (JSONException e) {
            throw new FacebookException(e.toString());
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(me, new GraphResponse(me)));
    }
}
