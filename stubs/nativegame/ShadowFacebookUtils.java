// Stand-in for the native game library: the game's side of FacebookUtils's native callbacks, as a
// Robolectric shadow. Each call is recorded by NativeGame.
package nativegame;

import com.valberia.helper.FacebookUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Gives each FacebookUtils callback shown here a body that hands its name and arguments,
 * unchanged, to NativeGame.record and returns nothing to the caller.
 */
@Implements(FacebookUtils.class)
public class ShadowFacebookUtils {
    @Implementation
    protected static void onFacebookFriendsLoaded(String friendsInfo) {
        NativeGame.record("onFacebookFriendsLoaded", friendsInfo);
    }

    @Implementation
    protected static void onFacebookFriendsLoadFailed() {
        NativeGame.record("onFacebookFriendsLoadFailed");
    }

    @Implementation
    protected static void onFacebookLoginStatusChanged(boolean loggedIn) {
        NativeGame.record("onFacebookLoginStatusChanged", loggedIn);
    }

    @Implementation
    protected static void onFacebookLoginSuccess() {
        NativeGame.record("onFacebookLoginSuccess");
    }

    @Implementation
    protected static void onFacebookLoginCancel() {
        NativeGame.record("onFacebookLoginCancel");
    }

    @Implementation
    protected static void onFacebookLoginError(String error) {
        NativeGame.record("onFacebookLoginError", error);
    }

    @Implementation
    protected static void onFacebookRequestSent(String requestId, String recipients, String data) {
        NativeGame.record("onFacebookRequestSent", requestId, recipients, data);
    }

    @Implementation
    protected static void onFacebookRequestCancelled() {
        NativeGame.record("onFacebookRequestCancelled");
    }
}
