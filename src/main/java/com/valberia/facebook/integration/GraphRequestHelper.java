/*
 * Builds GET Graph requests for the current user and the user's friends, each with a caller-chosen
 * field list, and routes each completion to exactly one of a GraphCallback's two methods.
 * getDataArray reads list replies, and newBatch groups requests so they can be sent together.
 */
package com.valberia.facebook.integration;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestBatch;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds the Graph requests FacebookManager sends, each answering through a GraphCallback.
 */
public class GraphRequestHelper {

    public static GraphRequest newUserRequest(String fields, GraphCallback callback) {
        return newRequest("me", fields, callback);
    }

    public static GraphRequest newFriendsRequest(String fields, GraphCallback callback) {
        return newRequest("me/friends", fields, callback);
    }

    /**
     * The access token is read when the request is built, not when it runs; fields goes as the
     * "fields" parameter, e.g. "id,name".
     */
    private static GraphRequest newRequest(String graphPath, String fields, final GraphCallback callback) {
        Bundle parameters = new Bundle();
        parameters.putString("fields", fields);
        return new GraphRequest(AccessToken.getCurrentAccessToken(), graphPath, parameters, HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        FacebookRequestError error = response.getError();
                        // A response with an error goes to onError only; every other response goes
                        // to onSuccess.
                        if (error != null) {
                            callback.onError(error);
                        } else {
                            callback.onSuccess(response);
                        }
                    }
                });
    }

    /**
     * The response's "data" array, or an empty one when it has none.
     */
    public static JSONArray getDataArray(GraphResponse response) {
        // A response with no JSON body or no "data" array gives an empty array, so callers can
        // loop over the result without a null check.
        JSONObject object = response.getJSONObject();
        JSONArray data = object == null ? null : object.optJSONArray("data");
        return data != null ? data : new JSONArray();
    }

    public static GraphRequestBatch newBatch(GraphRequest... requests) {
        return new GraphRequestBatch(requests);
    }
}
