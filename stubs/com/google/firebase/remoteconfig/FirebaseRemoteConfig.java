// Stand-in for Firebase Remote Config: the values are what a run or a test sets with setValue;
// an unset key reads as the empty default ("", 0, false, an empty array).
package com.google.firebase.remoteconfig;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();
    private final Map<String, String> values = new HashMap<String, String>();

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public synchronized void setValue(String key, String value) {
        values.put(key, value);
    }

    public synchronized String getString(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public double getDouble(String key) {
        try {
            return Double.parseDouble(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    public boolean getBoolean(String key) {
        String value = getString(key).trim().toLowerCase();
        // Firebase also reads "t" and "y" as true, but this stub does not.
        return value.equals("true") || value.equals("1") || value.equals("yes") || value.equals("on");
    }

    public byte[] getByteArray(String key) {
        return getString(key).getBytes(StandardCharsets.UTF_8);
    }
}
