/*
 * Bridges the Facebook SDK to the rest of the program: it logs in and out through LoginHelper,
 * fetches the user and their friends in one batched Graph call, opens link-share and game-request
 * dialogs, and reports outcomes to registered FacebookListener objects. Login results and token
 * changes reach it from LoginHelper through the static instance field. Login and dialog results
 * only arrive if the hosting activity passes its onActivityResult calls to this class. During a
 * friends fetch, fetchStatus and pendingFriends are shared by both request callbacks and the batch
 * callback until the batch completes.
 */
package com.valberia.facebook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.valberia.facebook.integration.GraphCallback;
import com.valberia.facebook.integration.GraphRequestHelper;
import com.valberia.facebook.integration.LoginHelper;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestBatch;
import com.facebook.GraphResponse;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookManager {

    /**
     * Progress of fetchFriends: Fetching blocks a second fetch, and Failed is set by either
     * request's error callback and lasts only until the batch callback resets it to Done.
     */
    public enum FetchUserStatus {
        Done,
        Fetching,
        Failed
    };

    /**
     * LoginHelper's login and token callbacks call through this field without a null check, so it
     * must point at the live manager before login() or startTracking() can lead to a callback.
     */
    public static FacebookManager instance = null;

    private Activity activity;
    private LoginHelper loginHelper;

    public interface FacebookListener {
        void onFriendsLoaded(String friendsInfo);
        void onFriendsLoadFailed();
        void onLoginStatusChanged(boolean loggedIn);
        void onLoginSuccess();
        void onLoginCancel();
        void onLoginError(String error);
        void onRequestSent(String requestId, String recipients, String data);
        void onRequestCancelled();
    }

    /**
     * Every notify method walks this list in insertion order; a listener added twice is called
     * twice.
     */
    private ArrayList<FacebookListener> listeners = new ArrayList<FacebookListener>(1);
    private FetchUserStatus fetchStatus = FetchUserStatus.Done;
    /**
     * Collects the user's own entry plus friend entries during a fetch, and is null when no fetch
     * is running.
     */
    private JSONArray pendingFriends = null;

    public static boolean isLoggedIn() {
        return LoginHelper.isLoggedIn();
    }

    public FacebookManager(Activity activity) {
        this.activity = activity;
        loginHelper = new LoginHelper(activity);
    }

    public void startTracking() {
        loginHelper.startTracking();
    }

    public void stopTracking() {
        loginHelper.stopTracking();
    }

    /**
     * The hosting activity must forward its results here, because the shared CallbackManager
     * delivers both login results and the game-request callbacks registered in the send methods.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        loginHelper.getCallbackManager().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Both token arguments are ignored; listeners get the current isLoggedIn() value, so the
     * (null, token) call from LoginHelper reports whatever state the SDK holds at that moment.
     */
    public void notifyTokenChanged(AccessToken oldToken, AccessToken newToken) {
        for (FacebookListener l : listeners) {
            l.onLoginStatusChanged(isLoggedIn());
        }
    }

    public void notifyLoginSuccess() {
        for (FacebookListener l : listeners) {
            l.onLoginSuccess();
        }
    }

    public void notifyLoginCancel() {
        for (FacebookListener l : listeners) {
            l.onLoginCancel();
        }
    }

    public void notifyLoginError(String error) {
        for (FacebookListener l : listeners) {
            l.onLoginError(error);
        }
    }

    public void login() {
        loginHelper.login();
    }

    public void logout() {
        loginHelper.logout();
    }

    public void addListener(FacebookListener listener) {
        listeners.add(listener);
    }

    public void fetchFriends() {
        // Returns without any listener callback when logged out or when a fetch is already
        // running, so callers get no failure notice in those cases.
        if (!isLoggedIn() || fetchStatus == FetchUserStatus.Fetching) return;
        fetchStatus = FetchUserStatus.Fetching;
        // A fresh array per fetch keeps entries from an earlier fetch out of this one.
        pendingFriends = new JSONArray();

        GraphRequest meReq = GraphRequestHelper.newUserRequest("id, name, picture", new GraphCallback() {
            @Override
            public void onSuccess(GraphResponse response) {
                // The user's own object goes into the same array as the friends, so
                // onFriendsLoaded lists the user too.
                pendingFriends.put(response.getJSONObject());
            }

            @Override
            public void onError(FacebookRequestError error) {
                Log.e("DEBUG", error.toString());
                // Marks the whole fetch as failed even if the other request succeeds; the batch
                // callback reads this.
                fetchStatus = FetchUserStatus.Failed;
            }
        });

        GraphRequest friendsReq = GraphRequestHelper.newFriendsRequest("id, name, picture", new GraphCallback() {
            @Override
            public void onSuccess(GraphResponse response) {
                JSONArray data = GraphRequestHelper.getDataArray(response);

                for (int i = 0; i < data.length(); i++) {
                    JSONObject jsonObject = data.optJSONObject(i);
                    pendingFriends.put(jsonObject);
                }
            }

            @Override
            public void onError(FacebookRequestError error) {
                Log.e("DEBUG", error.toString());
                fetchStatus = FetchUserStatus.Failed;
            }
        });

        // Both requests go in one batch, so onBatchCompleted runs once, after both request
        // callbacks have filled pendingFriends or set Failed.
        GraphRequestBatch batch = GraphRequestHelper.newBatch(meReq, friendsReq);

        batch.addCallback(new GraphRequestBatch.Callback()
        {
            @Override
            public void onBatchCompleted(GraphRequestBatch batch)
            {
                // Success needs no request error and at least one entry; for example, a failed
                // friends request alongside a successful user request still ends in
                // notifyFriendsFailed.
                if (fetchStatus == FetchUserStatus.Fetching && pendingFriends.length() > 0) {
                    notifyFriendsFetched(pendingFriends);
                }
                else {
                    notifyFriendsFailed();
                }
                // Resetting here lets the next fetchFriends call start again after either outcome.
                fetchStatus = FetchUserStatus.Done;
                pendingFriends = null;
            }
        });

        batch.executeAsync();
    }

    /**
     * The title argument is never used; the shared link's title is contentTitle. Uri.parse rejects
     * a null url or iconurl.
     */
    public void shareLink(String contentTitle, String title, String desc, String url, String iconurl) {
        if (ShareDialog.canShow(ShareLinkContent.class))
        {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(url))
                    .setContentTitle(contentTitle)
                    .setContentDescription(desc)
                    .setImageUrl(Uri.parse(iconurl))
                    .build();

            ShareDialog shareDialog = new ShareDialog(activity);

            shareDialog.show(linkContent);
        } else {
            Toast.makeText(activity, "you can't share photo, please install or update your facebook app.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends a request to userId carrying data; the registered callback passes the same data string
     * back to listeners unchanged.
     */
    public void sendGameRequestWithData(String userId, String title, String message, final String data) {
        GameRequestDialog requestDialog = new GameRequestDialog(activity);
        // Registering a new callback on the shared CallbackManager on every call relies on
        // onActivityResult being forwarded.
        requestDialog.registerCallback(loginHelper.getCallbackManager(),
                new FacebookCallback<GameRequestDialog.Result>() {
                    @Override
                    public void onSuccess(GameRequestDialog.Result result) {
                        String id = result.getRequestId();
                        Log.w("DEBUG", "Game Request sent successfully, request id=" + id);

                        StringBuffer sb = new StringBuffer();

                        // Joins recipient ids with commas and no spaces, so recipients a and b
                        // give a,b, and no recipients give an empty string.
                        for (String to : result.getRequestRecipients()) {
                            if (sb.length() > 0) {
                                sb.append(",");
                            }
                            sb.append(to);
                        }

                        String recipients = sb.toString();

                        for (FacebookListener l : listeners) {
                            l.onRequestSent(id, recipients, data);
                        }
                    }

                    @Override
                    public void onCancel() {
                        Log.w("DEBUG", "Sending Game Request has been cancelled");

                        for (FacebookListener l : listeners) {
                            l.onRequestCancelled();
                        }
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Log.e("DEBUG", error.toString());

                        // Errors are reported as onRequestCancelled, so listeners cannot tell a
                        // cancel from a failure.
                        for (FacebookListener l : listeners) {
                            l.onRequestCancelled();
                        }
                    }
                });

        GameRequestContent content = new GameRequestContent.Builder()
                .setTitle(title)
                .setMessage(message)
                .setData(data)
                .setTo(userId)
                .build();

        requestDialog.show(content);
    }

    /**
     * Results of this request are only logged and never reach listeners.
     */
    public void sendGameRequest(String title, String message) {
        GameRequestDialog requestDialog = new GameRequestDialog(activity);
        requestDialog.registerCallback(loginHelper.getCallbackManager(),
                new FacebookCallback<GameRequestDialog.Result>() {
                    @Override
                    public void onSuccess(GameRequestDialog.Result result) {
                        String id = result.getRequestId();
                        Log.w("DEBUG", "Game Request sent successfully, request id=" + id);
                    }

                    @Override
                    public void onCancel() {
                        Log.w("DEBUG", "Sending Game Request has been cancelled");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Log.e("DEBUG", error.toString());
                    }
                });

        GameRequestContent content = new GameRequestContent.Builder()
                .setTitle(title)
                .setMessage(message)
                .setFilters(GameRequestContent.Filters.APP_NON_USERS)
                .build();

        requestDialog.show(content);
    }

    /**
     * Flattens entries into one string with no separator between them: id, then { and the name,
     * then { and the picture URL, then }. So id 1, name Ann and url u give 1{Ann{u}, and two
     * entries give 1{Ann{u}2{Bob{v}.
     */
    private void notifyFriendsFetched(JSONArray data) {
        String res = "";

        try {
            for (int i = 0; i < data.length(); i++) {
                JSONObject jsonObject = data.optJSONObject(i);
                String item = jsonObject.optString("id");

                item += "{" + jsonObject.optString("name");
                // getJSONObject and getString throw when picture, data or url is missing; the
                // catch then fails the whole list, and no listener gets onFriendsLoaded.
                item += "{" + jsonObject.getJSONObject("picture").getJSONObject("data")
                        .getString("url");
                item += "}";
                res += item;
            }

            for (FacebookListener l : listeners) {
                l.onFriendsLoaded(res);
            }
        }
        catch (JSONException e) {
            notifyFriendsFailed();
            e.printStackTrace();
        }
    }

    private void notifyFriendsFailed() {
        for (FacebookListener l : listeners) {
            l.onFriendsLoadFailed();
        }
    }
}
