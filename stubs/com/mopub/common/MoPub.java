// Stand-in for the MoPub SDK's entry point: lifecycle, SDK initialisation and the consent manager.
package com.mopub.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mopub.common.privacy.PersonalInfoManager;

public class MoPub {
    private static final PersonalInfoManager personalInfoManager = new PersonalInfoManager();
    private static SdkConfiguration configuration;
    private static boolean initialized = false;

    public static void onCreate(Activity activity) {
    }

    public static PersonalInfoManager getPersonalInformationManager() {
        return personalInfoManager;
    }

    /** Initialises at once and tells the listener on the main thread. */
    public static void initializeSdk(Context context, SdkConfiguration sdkConfiguration, final SdkInitializationListener listener) {
        configuration = sdkConfiguration;
        // This is set before the listener runs; the MoPub SDK reports itself initialised only once
        // initialisation has finished.
        initialized = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onInitializationFinished();
            }
        });
    }

    public static boolean isSdkInitialized() {
        return initialized;
    }

    /** The configuration the SDK was last initialised with. */
    public static SdkConfiguration getSdkConfiguration() {
        return configuration;
    }
}
