/*
 * Wraps the SDK's LoginManager for one activity: the constructor creates a CallbackManager,
 * registers a login callback and builds an access-token tracker, all forwarding events to
 * FacebookManager.instance. The tracker reports only after startTracking, and login results arrive
 * only once activity results reach the CallbackManager. Static checks judge login state and
 * permissions from the SDK's current token.
 */
package com.valberia.facebook.integration;

import android.app.Activity;
import android.util.Log;

import com.valberia.facebook.FacebookManager;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

public class LoginHelper {

	private Activity activity;
	private CallbackManager callbackManager;
	private AccessTokenTracker tokenTracker;
	
	public CallbackManager getCallbackManager() {
		return callbackManager;
	}

	public LoginHelper(Activity activity) {
		this.activity = activity;
		registerCallbacks();
	}
	
	private void registerCallbacks() {
		callbackManager = CallbackManager.Factory.create();

		// On success, listeners get onLoginSuccess first and then onLoginStatusChanged based on
		// the now-current token.
		LoginManager.getInstance().registerCallback(callbackManager, 
			new FacebookCallback<LoginResult>() {
				@Override
				public void onSuccess(LoginResult loginResult) {
					Log.w("DEBUG", "on Facebook Login Success");
					FacebookManager.instance.notifyLoginSuccess();
					FacebookManager.instance.notifyTokenChanged(null, AccessToken.getCurrentAccessToken());
				}

				@Override
				public void onCancel() {
					FacebookManager.instance.notifyLoginCancel();
					Log.w("DEBUG", "on Facebook Login Cancel");
				}

				@Override
				public void onError(FacebookException exception) {
					FacebookManager.instance.notifyLoginError(exception.toString());
					Log.e("DEBUG", exception.toString());
				}
			});

		tokenTracker = new AccessTokenTracker() {
			@Override
			protected void onCurrentAccessTokenChanged(AccessToken oldToken, AccessToken newToken) {
				FacebookManager.instance.notifyTokenChanged(oldToken, newToken);
			}
		};
	}

	public void startTracking() {
		tokenTracker.startTracking();
	}

	public void stopTracking() {
		tokenTracker.stopTracking();
	}

	public void login() {
		if (!isLoggedIn()) {
			// Asks only for user_friends as a read permission; a call while already logged in does
			// nothing.
			LoginManager.getInstance().logInWithReadPermissions(activity, 
					Arrays.asList(FacebookLoginPermission.USER_FRIENDS.toString()));
		}
	}

	public void logout() {
		if (isLoggedIn()) {
			LoginManager.getInstance().logOut();
		}
	}

	public static boolean isLoggedIn() {
		return isTokenValid(AccessToken.getCurrentAccessToken());
	}

	public static boolean hasPermission(FacebookLoginPermission perm) {
		return tokenHasPermission(AccessToken.getCurrentAccessToken(), perm);
	}

	/**
	 * A null or expired token counts as logged out.
	 */
	public static boolean isTokenValid(AccessToken token) {
		return token != null && !token.isExpired();
	}

	public static boolean tokenHasPermission(AccessToken token, FacebookLoginPermission perm) {
		// Permissions are matched by their string form, so USER_FRIENDS matches user_friends; an
		// invalid token has no permissions.
		return isTokenValid(token) && token.getPermissions().contains(perm.toString());
	}
}
