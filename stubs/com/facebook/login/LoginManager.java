// Stand-in for the Facebook SDK's LoginManager. A login starts the login screen for a result;
// it finishes only when that result comes back through CallbackManager.onActivityResult: OK with
// EXTRA_TOKEN and EXTRA_USER_ID signs in for an hour with the asked permissions, OK with
// CallbackManager.Outcome.EXTRA_ERROR fails, anything else is a cancel.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class LoginManager {
    public static final int LOGIN_REQUEST_CODE = 64206;
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_TOKEN = "access_token";
    public static final String EXTRA_USER_ID = "user_id";

    private static final LoginManager instance = new LoginManager();
    private ArrayList<String> askedPermissions = new ArrayList<String>();

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Registry) callbackManager).register(LOGIN_REQUEST_CODE, new CallbackManager.Outcome<LoginResult>(callback) {
            @Override
            protected LoginResult success(Intent data) {
                // The token grants exactly the asked permissions; the SDK's token holds only those
                // the player granted.
                AccessToken token = new AccessToken(data.getStringExtra(EXTRA_TOKEN), data.getStringExtra(EXTRA_USER_ID),
                        askedPermissions, new Date(System.currentTimeMillis() + 3600 * 1000L));
                AccessToken.setCurrentAccessToken(token);
                return new LoginResult(token);
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        askedPermissions = new ArrayList<String>(permissions);
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, askedPermissions);
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        // This clears only the token; the SDK also clears the current profile.
        AccessToken.setCurrentAccessToken(null);
    }
}
