// Stand-in for Crashlytics: keeps the user id, keys and log lines a crash report would carry.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Crashlytics extends Kit {
    public static String userIdentifier;
    public static final Map<String, Object> keys = new HashMap<String, Object>();
    public static final List<String> logs = new ArrayList<String>();

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }

    public static void setInt(String key, int value) {
        keys.put(key, value);
    }

    public static void setString(String key, String value) {
        keys.put(key, value);
    }

    public static void log(String message) {
        logs.add(message);
    }
}
