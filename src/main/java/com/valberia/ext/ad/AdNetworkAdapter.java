package com.valberia.ext.ad;

import android.app.Activity;

/**
 * One ad network as AdPlacementManager drives it: sessions, interstitials and rewarded videos.
 */
public abstract class AdNetworkAdapter {
    protected final Activity activity;
    // The name this adapter is known by; the game's reward callbacks carry it.
    protected final String adId;

    public AdNetworkAdapter(Activity activity, String adId) {
        this.activity = activity;
        this.adId = adId;
    }

    public abstract boolean hasAvailableAd();

    public abstract boolean isPlaying();

    public abstract boolean isReady();

    public abstract void startSession();

    public abstract void startAlternateSession();

    public abstract void endSession();

    public abstract void pauseSession();

    public abstract void resumeSession();

    public abstract boolean isInterstitialReady(String placementId);

    public abstract void showInterstitial(String placementId);

    public abstract boolean isRewardedAvailable(String placementId);

    public abstract void playRewarded(String placementId);
}
