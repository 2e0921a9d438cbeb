package com.valberia.ext.ad;

import java.util.Map;
import java.util.TreeMap;

/**
 * Keys placements by name in sorted order, so every scan below visits adapters in name order and
 * the first matching adapter wins.
 */
public class AdPlacementManager {

    private final Map<String, AdNetworkAdapter> placements =
            new TreeMap<String, AdNetworkAdapter>();

    private boolean bannerShown = false;

    // Add a network ad adapter.
    public final synchronized boolean addPlacement(
            String placementName,
            AdNetworkAdapter adapter) {
        // Putting an existing key already replaces its value, so the remove only makes the
        // overwrite explicit; the result is always true.
        if (placements.containsKey(placementName)) {
            placements.remove(placementName);
        }
        placements.put(placementName, adapter);
        return true;
    }
    public final synchronized boolean hasBannerAvailable(String placementName) {
        AdNetworkAdapter adapter = placements.get(placementName);
        // An unknown placement name reads as not available rather than failing;
        // hasInterstitialAvailable and hasRewardedVideoAvailable below follow the same rule.
        return adapter == null ? false : adapter.hasBannerAvailable();
    }
    public final synchronized boolean hasInterstitialAvailable(String placementName) {
        AdNetworkAdapter adapter = placements.get(placementName);
        return adapter == null ? false : adapter.hasInterstitialAvailable();
    }
    public final synchronized boolean hasBannerShown() {
        return bannerShown;
    }
    public final synchronized boolean hasRewardedVideoAvailable(String placementName) {
        AdNetworkAdapter adapter = placements.get(placementName);
        return adapter == null ? false : adapter.hasRewardedVideoAvailable();
    }
    /**
     * Asks every adapter, not one by name; true as soon as any adapter reports a rewarded ad for
     * this id.
     */
    public synchronized boolean isRewardVideoPlacementReady(String placementId) {
        for (Map.Entry<String, AdNetworkAdapter> pair : placements.entrySet()) {
            AdNetworkAdapter adapter = pair.getValue();
            if (adapter != null && adapter.isRewardVideoPlacementReady(placementId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Plays on the first adapter in name order that has an ad, and does nothing when none has.
     */
    public synchronized void showRewardedVideoPlacement(String placementId) {
        for (Map.Entry<String, AdNetworkAdapter> pair : placements.entrySet()) {
            AdNetworkAdapter adapter = pair.getValue();
            if (adapter != null && adapter.isRewardVideoPlacementReady(placementId)) {
                adapter.showRewardedVideoPlacement(placementId);
                break;
            }
        }
    }

    public synchronized boolean isInterstitialPlacementReady(String placementId) {
        for (Map.Entry<String, AdNetworkAdapter> pair : placements.entrySet()) {
            AdNetworkAdapter adapter = pair.getValue();
            if (adapter != null && adapter.isInterstitialPlacementReady(placementId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same first-ready-wins scan as showRewardedVideoPlacement, for interstitials.
     */
    public synchronized void showInterstitialPlacement(String placementId) {
        for (Map.Entry<String, AdNetworkAdapter> pair : placements.entrySet()) {
            AdNetworkAdapter adapter = pair.getValue();
            if (adapter != null && adapter.isInterstitialPlacementReady(placementId)) {
                adapter.showInterstitialPlacement(placementId);
                break;
            }
        }
    }

    // Show one banner.
    public final synchronized void showBannerAtTop(String placementName) {
        // Only one banner is shown at a time: every adapter's banner is hidden before a new one
        // is shown, even when the name turns out to be unknown.
        if (bannerShown) {
            hideAllBanners();
        }
        AdNetworkAdapter adapter = placements.get(placementName);
        if (adapter != null) {
            adapter.showBannerAtTop();
            // Stays false when the name is unknown, so after an earlier banner this call leaves
            // none shown.
            bannerShown = true;
        }
    }

    public final synchronized void showBannerAtBottom(String placementName) {
        if (bannerShown) {
            hideAllBanners();
        }
        AdNetworkAdapter adapter = placements.get(placementName);
        if (adapter != null) {
            adapter.showBannerAtBottom();
            bannerShown = true;
        }
    }

    public final synchronized void hideAllBanners() {
        for (Map.Entry<String, AdNetworkAdapter> pair : placements.entrySet()) {
            AdNetworkAdapter adapter = pair.getValue();
            if (adapter != null) {
            	adapter.hideBanner();
            }
        }
        bannerShown = false;
    }

    public final synchronized void showInterstitial(String placementName) {
        AdNetworkAdapter adapter = placements.get(placementName);
        if (adapter != null) {
            adapter.showInterstitial();
        }
    }

    public final synchronized void showRewardedVideo(String placementName) {
        AdNetworkAdapter adapter = placements.get(placementName);
        if (adapter != null) {
            adapter.showRewardedVideo();
        }
    }
}
