// Stand-in for the AppLovin SDK: it only remembers that it was initialised.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    private static boolean initialized = false;

    public static void initializeSdk(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
