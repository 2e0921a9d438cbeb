// Stand-in for the MoPub SDK's SdkConfiguration: it keeps the mediation settings, the one part
// that the SDK stand-in's callers read; the ad unit and the networks to start are taken as given.
package com.mopub.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SdkConfiguration {
    private final List<MediationSettings> mediationSettings;

    private SdkConfiguration(Builder b) {
        mediationSettings = b.mediationSettings;
    }

    public List<MediationSettings> getMediationSettings() {
        return mediationSettings;
    }

    public static class Builder {
        private List<MediationSettings> mediationSettings = new ArrayList<MediationSettings>();

        public Builder(String adUnitId) {
        }

        public Builder withMediationSettings(MediationSettings... settings) {
            mediationSettings = Arrays.asList(settings);
            return this;
        }

        public Builder withNetworksToInit(List<String> networks) {
            return this;
        }

        public SdkConfiguration build() {
            return new SdkConfiguration(this);
        }
    }
}
