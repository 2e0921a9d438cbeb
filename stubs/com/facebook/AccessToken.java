// Stand-in for the Facebook SDK's AccessToken: the signed-in user's token, its permissions and expiry.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class AccessToken {
    private static AccessToken current;

    private final String token;
    private final String userId;
    private final Set<String> permissions;
    private final Date expires;

    public AccessToken(String token, String userId, Collection<String> permissions, Date expires) {
        this.token = token;
        this.userId = userId;
        this.permissions = new HashSet<String>(permissions);
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /** Sets the current token; tracking AccessTokenTrackers hear of it on the main thread. */
    public static void setCurrentAccessToken(final AccessToken token) {
        final AccessToken old = current;
        current = token;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                AccessTokenTracker.notifyTracking(old, token);
            }
        });
    }

    public Set<String> getPermissions() {
        // Callers can change this set, while the real token's set is unmodifiable.
        return permissions;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }
}
