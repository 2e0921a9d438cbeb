package com.valberia.ext.ad;

import android.app.Activity;

/**
 * One ad network as AdPlacementManager drives it: banners, interstitials and rewarded videos.
 */
public abstract class AdNetworkAdapter {
    protected final Activity activity;
    // The name this adapter is known by; the game's reward callbacks carry it.
    protected final String adId;

    /**
     * Both values are fixed at construction.
     */
    public AdNetworkAdapter(Activity activity, String adId) {
        this.activity = activity;
        this.adId = adId;
    }

    public abstract boolean hasBannerAvailable();

    public abstract boolean hasInterstitialAvailable();

    public abstract boolean hasRewardedVideoAvailable();

    public abstract void showBannerAtTop();

    public abstract void showBannerAtBottom();

    public abstract void hideBanner();

    public abstract void showInterstitial();

    public abstract void showRewardedVideo();

    /**
     * The placement variants name one placement by id and pair a readiness check with its show
     * call, as the plain show calls pair with the has-available checks.
     */
    public abstract boolean isInterstitialPlacementReady(String placementId);

    public abstract void showInterstitialPlacement(String placementId);

    public abstract boolean isRewardVideoPlacementReady(String placementId);

    public abstract void showRewardedVideoPlacement(String placementId);
}
