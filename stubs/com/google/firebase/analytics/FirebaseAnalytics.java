// Stand-in for Firebase Analytics: keeps each event it is told while collection is on.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    /** Every event collected, as its name and parameters, oldest first. */
    public final List<Bundle> events = new ArrayList<Bundle>();
    private boolean collectionEnabled = true;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        if (!collectionEnabled) return;
        // A null params throws here, while Firebase accepts a null bundle.
        Bundle event = new Bundle(params);
        event.putString("event_name", name);
        events.add(event);
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public boolean isCollectionEnabled() {
        return collectionEnabled;
    }
}
