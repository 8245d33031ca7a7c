package com.facebook;

import org.json.JSONObject;

/** Stand-in for the Facebook SDK's graph response. */
public class GraphResponse {
    public final JSONObject jsonObject;

    public GraphResponse(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }
}
