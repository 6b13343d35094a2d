// Stand-in for the Facebook SDK's com.facebook.GraphResponse: an answer of the local graph.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    public enum PagingDirection { NEXT, PREVIOUS }

    private final JSONObject json;

    GraphResponse(JSONObject json) {
        this.json = json;
    }

    /** The answer, or null when the request failed (no signed-in account). */
    public JSONObject getJSONObject() {
        return json;
    }

    /** The local account's lists always fit in one page, so there is no other page. */
    public GraphRequest getRequestForPagedResults(PagingDirection direction) {
        return null;
    }
}
