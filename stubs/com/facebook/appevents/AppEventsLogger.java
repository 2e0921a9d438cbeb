// Stand-in for the Facebook SDK's AppEventsLogger: keeps the events it is told.
package com.facebook.appevents;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {
    /** Every event logged, oldest first. */
    public static final List<String> events = new ArrayList<String>();

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    /**
     * This only records the name; the SDK sends the event to Facebook.
     */
    public void logEvent(String eventName) {
        events.add(eventName);
    }
}
