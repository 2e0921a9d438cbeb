// Stand-in for the MoPub adapter GooglePlayServicesRewardedVideo: only its mediation settings.
package com.mopub.mobileads;

import android.os.Bundle;

import com.mopub.common.MediationSettings;

public class GooglePlayServicesRewardedVideo {
    public static class GooglePlayServicesMediationSettings extends MediationSettings {
        public GooglePlayServicesMediationSettings(Bundle extras) {
            super(extras);
        }
    }
}
