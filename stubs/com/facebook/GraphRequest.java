// Stand-in for the Facebook SDK's GraphRequest. The graph is in memory: a run or a test puts an
// object under a path with putGraphObject; a request answers with the requested fields of that
// object, or an error when the token is not valid or the path holds nothing.
package com.facebook;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class GraphRequest {
    private static final Map<String, JSONObject> graph = new HashMap<String, JSONObject>();

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final Callback callback;

    /**
     * httpMethod is ignored, so every request here is a read.
     */
    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.callback = callback;
    }

    public static synchronized void putGraphObject(String graphPath, JSONObject object) {
        graph.put(graphPath, object);
    }

    public static synchronized void clearGraph() {
        graph.clear();
    }

    /**
     * This is package-private here, while the SDK's executeAndWait is public; it also never
     * touches the network.
     */
    GraphResponse executeAndWait() {
        if (accessToken == null || accessToken.isExpired()) {
            return new GraphResponse(null, new FacebookRequestError(190, "An active access token must be used."));
        }
        JSONObject object;
        synchronized (GraphRequest.class) {
            object = graph.get(graphPath);
        }
        if (object == null) {
            return new GraphResponse(null, new FacebookRequestError(100, "Unknown path: " + graphPath));
        }
        String fields = parameters == null ? null : parameters.getString("fields");
        if (fields == null || fields.trim().isEmpty()) {
            return new GraphResponse(object, null);
        }
        JSONObject answer = new JSONObject();
        try {
            // A list such as "data" holds the objects; it is passed on whole.
            if (object.has("data")) answer.put("data", object.get("data"));
            for (String field : fields.split(",")) {
                String name = field.trim();
                if (object.has(name)) answer.put(name, object.get(name));
            }
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookRequestError(-1, e.getMessage()));
        }
        return new GraphResponse(answer, null);
    }

    Callback getCallback() {
        return callback;
    }
}
