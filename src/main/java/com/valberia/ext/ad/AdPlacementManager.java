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

    private boolean active = false;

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
    public final synchronized boolean isAvailable(String placementName) {
        AdNetworkAdapter adapter = placements.get(placementName);
        // An unknown placement name reads as not available rather than failing; isPlaying and
        // isReady below follow the same rule.
        return adapter == null ? false : adapter.hasAvailableAd();
    }
    public final synchronized boolean isPlaying(String placementName) {
        AdNetworkAdapter adapter = placements.get(placementName);
        return adapter == null ? false : adapter.isPlaying();
    }
    public final synchronized boolean isActive() {
        return active;
    }
    public final synchronized boolean isReady(String placementName) {
        AdNetworkAdapter adapter = placements.get(placementName);
        return adapter == null ? false : adapter.isReady();
    }
    /**
     * Asks every adapter, not one by name; true as soon as any adapter reports a rewarded ad for
     * this id.
     */
    public synchronized boolean hasAvailablePlacement(String placementId) {
        for (Map.Entry<String, AdNetworkAdapter> pair : placements.entrySet()) {
            AdNetworkAdapter adapter = pair.getValue();
            if (adapter != null && adapter.isRewardedAvailable(placementId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Plays on the first adapter in name order that has an ad, and does nothing when none has.
     */
    public synchronized void playPlacement(String placementId) {
        for (Map.Entry<String, AdNetworkAdapter> pair : placements.entrySet()) {
            AdNetworkAdapter adapter = pair.getValue();
            if (adapter != null && adapter.isRewardedAvailable(placementId)) {
                adapter.playRewarded(placementId);
                break;
            }
        }
    }

    public synchronized boolean isPlacementReady(String placementId) {
        for (Map.Entry<String, AdNetworkAdapter> pair : placements.entrySet()) {
            AdNetworkAdapter adapter = pair.getValue();
            if (adapter != null && adapter.isInterstitialReady(placementId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same first-ready-wins scan as playPlacement, for interstitials.
     */
    public synchronized void showPlacement(String placementId) {
        for (Map.Entry<String, AdNetworkAdapter> pair : placements.entrySet()) {
            AdNetworkAdapter adapter = pair.getValue();
            if (adapter != null && adapter.isInterstitialReady(placementId)) {
                adapter.showInterstitial(placementId);
                break;
            }
        }
    }

    // Start a session.
    public final synchronized void startPlacement(String placementName) {
        // Only one session is active at a time: every adapter's session is ended before a new one
        // starts, even when the name turns out to be unknown.
        if (active) {
            endAllSessions();
        }
        AdNetworkAdapter adapter = placements.get(placementName);
        if (adapter != null) {
            adapter.startSession();
            // Stays false when the name is unknown, so after an earlier active session this call
            // leaves nothing active.
            active = true;
        }
    }

    public final synchronized void startAlternatePlacement(String placementName) {
        if (active) {
            endAllSessions();
        }
        AdNetworkAdapter adapter = placements.get(placementName);
        if (adapter != null) {
            adapter.startAlternateSession();
            active = true;
        }
    }

    public final synchronized void endAllSessions() {
        for (Map.Entry<String, AdNetworkAdapter> pair : placements.entrySet()) {
            AdNetworkAdapter adapter = pair.getValue();
            if (adapter != null) {
            	adapter.endSession();
            }
        }
        active = false;
    }

    public final synchronized void pausePlacement(String placementName) {
        AdNetworkAdapter adapter = placements.get(placementName);
        if (adapter != null) {
            adapter.pauseSession();
        }
    }

    public final synchronized void resumePlacement(String placementName) {
        AdNetworkAdapter adapter = placements.get(placementName);
        if (adapter != null) {
            adapter.resumeSession();
        }
    }
}
