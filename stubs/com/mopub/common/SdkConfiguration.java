// Stand-in for the MoPub SDK's SdkConfiguration: the ad unit, mediation settings and networks.
package com.mopub.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SdkConfiguration {
    private final String adUnitId;
    private final List<MediationSettings> mediationSettings;
    private final List<String> networksToInit;

    private SdkConfiguration(Builder b) {
        adUnitId = b.adUnitId;
        mediationSettings = b.mediationSettings;
        networksToInit = b.networksToInit;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public List<MediationSettings> getMediationSettings() {
        return mediationSettings;
    }

    public List<String> getNetworksToInit() {
        return networksToInit;
    }

    public static class Builder {
        private final String adUnitId;
        private List<MediationSettings> mediationSettings = new ArrayList<MediationSettings>();
        private List<String> networksToInit = new ArrayList<String>();

        public Builder(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder withMediationSettings(MediationSettings... settings) {
            mediationSettings = Arrays.asList(settings);
            return this;
        }

        public Builder withNetworksToInit(List<String> networks) {
            networksToInit = new ArrayList<String>(networks);
            return this;
        }

        public SdkConfiguration build() {
            return new SdkConfiguration(this);
        }
    }
}
