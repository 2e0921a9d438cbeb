// Stand-in for the MoPub SDK's MoPubInterstitial: a loaded interstitial is gone once shown.
package com.mopub.mobileads;

public class MoPubInterstitial {
    private boolean ready;

    /**
     * This is never true here, since this stub has no load; the SDK's is true once an ad has
     * loaded.
     */
    public boolean isReady() {
        return ready;
    }

    public void show() {
        ready = false;
    }
}
