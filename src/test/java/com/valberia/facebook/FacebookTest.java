/*
 * Drives FacebookManager under Robolectric. Each test calls a manager method, answers the Facebook
 * screen it starts with a chosen result, and waits for the matching callback recorded by
 * NativeGame. setUp clears the current access token and the graph data, starts a fresh GameApp and
 * then resets NativeGame, so each test begins logged out with no calls counted. The tests cover
 * login, friend loading, link sharing and game requests, including cancel and error outcomes.
 */
package com.valberia.facebook;

import static com.jalvonia.fishblast.AppHost.awaitCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.jalvonia.fishblast.AppHost;
import com.jalvonia.fishblast.GameApp;

import nativegame.NativeGame;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    private GameApp app;

    @Before
    public void setUp() {
        // Every test starts logged out. The second test asserts isLoggedIn is false after a failed
        // login, which a token left from an earlier test would break.
        AccessToken.setCurrentAccessToken(null);
        GraphRequest.clearGraph();
        app = AppHost.startGameApp();
        // Reset after the app starts, so the callsTo and awaitCalls counts include only calls made
        // after startup.
        NativeGame.reset();
    }

    /**
     * Runs the tasks queued on the main looper, so that work posted there has run before the next
     * assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A token with the user_friends permission that stays valid for one minute from now. It makes
     * the user appear logged in without going through the login screen.
     */
    private static AccessToken validToken() {
        return new AccessToken("token", "1", Collections.singleton("user_friends"), new Date(System.currentTimeMillis() + 60000));
    }

    /** Answers the Facebook screen that was started last, as Android hands its result to GameApp. */
    private ShadowActivity.IntentForResult answer(int resultCode, Intent data) {
        // Replays the intent of the last screen started for a result, with the given result code
        // and data, so the answer carries the request code the manager asked with. A screen must
        // have been started first; with none, started is null and the next line throws.
        ShadowActivity.IntentForResult started = shadowOf(app).getNextStartedActivityForResult();
        shadowOf(app).receiveResult(started.intent, resultCode, data);
        idle();
        return started;
    }

    /**
     * Collects the first argument of each recorded call to the named callback, in the order
     * callsTo lists them. For example, it gives the logged-in flag of every
     * onFacebookLoginStatusChanged call.
     */
    private static List<Object> firstArgs(String nativeCall) {
        List<Object> args = new ArrayList<Object>();
        for (NativeGame.Call call : NativeGame.callsTo(nativeCall)) args.add(call.args.get(0));
        return args;
    }

    @Test
    public void loginSucceedsOnceAndTokenChangesReachTheGameWhileTracking() throws Exception {
        FacebookManager.instance.login();
        // The login screen is answered with a token and a user id. The request must use the login
        // request code and ask only for user_friends.
        ShadowActivity.IntentForResult asked = answer(Activity.RESULT_OK,
                new Intent().putExtra(LoginManager.EXTRA_TOKEN, "token").putExtra(LoginManager.EXTRA_USER_ID, "1"));
        assertEquals(LoginManager.LOGIN_REQUEST_CODE, asked.requestCode);
        assertEquals(Arrays.asList("user_friends"), asked.intent.getStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS));
        // The success callback must arrive on a GL thread, not on the test's main thread.
        assertTrue(awaitCalls("onFacebookLoginSuccess", 1).get(0).thread.startsWith("GLThread"));
        assertTrue(FacebookManager.isLoggedIn());

        FacebookManager.instance.login();
        // When the user is already logged in, a second login must start no screen at all.
        assertNull(shadowOf(app).getNextStartedActivityForResult());
        FacebookManager.instance.logout();
        awaitCalls("onFacebookLoginStatusChanged", 3);
        // Three status changes must arrive in the order true, true, false; the last one comes from
        // logout.
        assertEquals(Arrays.asList((Object) true, true, false), firstArgs("onFacebookLoginStatusChanged"));

        // After onPause, token changes must no longer reach the game. runUntil waits, with a bound
        // of 500, for a fourth status call, and the count must still be three.
        app.onPause();
        AccessToken.setCurrentAccessToken(validToken());
        AppHost.runUntil(() -> NativeGame.callsTo("onFacebookLoginStatusChanged").size() > 3, 500);
        assertEquals(3, NativeGame.callsTo("onFacebookLoginStatusChanged").size());
    }

    @Test
    public void aCanceledOrFailedLoginIsReported() throws Exception {
        FacebookManager.instance.login();
        answer(Activity.RESULT_CANCELED, null);
        assertEquals(1, awaitCalls("onFacebookLoginCancel", 1).size());

        FacebookManager.instance.login();
        // An OK result that carries an error extra counts as a failure. Its message must appear in
        // onFacebookLoginError, and the user stays logged out.
        answer(Activity.RESULT_OK, new Intent().putExtra(CallbackManager.Outcome.EXTRA_ERROR, "network down"));
        assertTrue(((String) awaitCalls("onFacebookLoginError", 1).get(0).args.get(0)).contains("network down"));
        assertFalse(FacebookManager.isLoggedIn());
    }

    @Test
    public void friendsComeTheUserFirstOrFailWhenARequestOrPictureIsMissing() throws Exception {
        AccessToken.setCurrentAccessToken(validToken());
        // The graph holds the user and one friend, each with a picture url.
        GraphRequest.putGraphObject("me", new JSONObject("{id:'1',name:'Me',picture:{data:{url:'u1'}}}"));
        GraphRequest.putGraphObject("me/friends", new JSONObject("{data:[{id:'2',name:'Ann',picture:{data:{url:'u2'}}}]}"));

        FacebookManager.instance.fetchFriends();
        // Two fetches in a row must still give only one loaded call; the count of one is checked
        // at the end. The string lists the user first and then each friend as id{name{url, with no
        // separator: 1{Me{u1 followed by 2{Ann{u2.
        FacebookManager.instance.fetchFriends();
        assertEquals("1{Me{u1}2{Ann{u2}", awaitCalls("onFacebookFriendsLoaded", 1).get(0).args.get(0));

        // A friend without a picture makes the load fail.
        GraphRequest.putGraphObject("me/friends", new JSONObject("{data:[{id:'3',name:'Bob'}]}"));
        FacebookManager.instance.fetchFriends();
        awaitCalls("onFacebookFriendsLoadFailed", 1);
        // An empty graph, where the requests find nothing, makes the load fail too.
        GraphRequest.clearGraph();
        FacebookManager.instance.fetchFriends();
        awaitCalls("onFacebookFriendsLoadFailed", 2);
        assertEquals(1, NativeGame.callsTo("onFacebookFriendsLoaded").size());
        assertEquals(2, NativeGame.callsTo("onFacebookFriendsLoadFailed").size());
    }

    @Test
    public void shareLinkShowsTheLinkWithItsTitleDescriptionAndImage() {
        // The second argument is not expected in the shared content. The title, description, link
        // and image come from the other four arguments.
        FacebookManager.instance.shareLink("Fish Blast", "unused", "Blast the fish!", "https://example.com/game", "https://example.com/icon.png");

        // Reads the newest content in ShareDialog.shown.
        ShareLinkContent shared = ShareDialog.shown.get(ShareDialog.shown.size() - 1);
        assertEquals("https://example.com/game", shared.getContentUrl().toString());
        assertEquals("Fish Blast", shared.getContentTitle());
        assertEquals("Blast the fish!", shared.getContentDescription());
        assertEquals("https://example.com/icon.png", shared.getImageUrl().toString());
    }

    @Test
    public void gameRequestsReportTheirRecipientsOrACancel() throws Exception {
        // A request to id 11 that carries the data lives:1. The answer lists three recipients, and
        // the callback must pass the request id, the recipients joined by commas without spaces,
        // and the data.
        FacebookManager.instance.sendGameRequestWithData("11", "Help", "Send me lives", "lives:1");
        ShadowActivity.IntentForResult asked = answer(Activity.RESULT_OK, new Intent()
                .putExtra(GameRequestDialog.EXTRA_REQUEST_ID, "req-9")
                .putStringArrayListExtra(GameRequestDialog.EXTRA_TO, new ArrayList<String>(Arrays.asList("11", "22", "33"))));
        assertEquals(GameRequestDialog.REQUEST_CODE, asked.requestCode);
        assertEquals(Arrays.asList((Object) "req-9", "11,22,33", "lives:1"), awaitCalls("onFacebookRequestSent", 1).get(0).args);

        FacebookManager.instance.sendGameRequestWithData("11", "Help", "Send me lives", "lives:1");
        answer(Activity.RESULT_CANCELED, null);
        FacebookManager.instance.sendGameRequestWithData("11", "Help", "Send me lives", "lives:1");
        answer(Activity.RESULT_OK, new Intent().putExtra(CallbackManager.Outcome.EXTRA_ERROR, "blocked"));
        // A cancel and an OK result carrying an error extra both count as cancellations, which
        // gives two onFacebookRequestCancelled calls.
        assertEquals(2, awaitCalls("onFacebookRequestCancelled", 2).size());

        // The two-argument form names no recipient and offers the request only to people who do
        // not use the app yet.
        FacebookManager.instance.sendGameRequest("Play with me", "Join Fish Blast");
        GameRequestContent offered = GameRequestDialog.shown.get(GameRequestDialog.shown.size() - 1);
        assertEquals(GameRequestContent.Filters.APP_NON_USERS, offered.getFilters());
        assertNull(offered.getTo());
    }
}
