// Stand-in for the Facebook SDK's AccessTokenTracker: hears of token changes while tracking.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's trackers start tracking on construction; here only startTracking does.
 */
public abstract class AccessTokenTracker {
    private static final List<AccessTokenTracker> tracking = new ArrayList<AccessTokenTracker>();

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldToken, AccessToken newToken);

    public void startTracking() {
        if (!tracking.contains(this)) tracking.add(this);
    }

    public void stopTracking() {
        tracking.remove(this);
    }

    static void notifyTracking(AccessToken oldToken, AccessToken newToken) {
        for (AccessTokenTracker tracker : new ArrayList<AccessTokenTracker>(tracking)) {
            tracker.onCurrentAccessTokenChanged(oldToken, newToken);
        }
    }
}
