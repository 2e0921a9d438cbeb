// Stand-in for Google Mobile Ads' InterstitialAd, a plain ad network. A unit fills only when a
// run or a test has given it an ad with addInventory; a load calls the listener back on the main
// thread; a shown ad opens, closes and is gone until loaded again.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class InterstitialAd {
    private static final Map<String, Integer> inventory = new HashMap<String, Integer>();

    private String adUnitId;
    private AdListener adListener;
    private boolean loaded = false;

    public InterstitialAd(Context context) {
    }

    public static synchronized void addInventory(String adUnitId, int ads) {
        Integer left = inventory.get(adUnitId);
        inventory.put(adUnitId, (left == null ? 0 : left) + ads);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        final boolean filled;
        synchronized (InterstitialAd.class) {
            Integer left = inventory.get(adUnitId);
            filled = left != null && left > 0;
            if (filled) inventory.put(adUnitId, left - 1);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                loaded = filled;
                if (adListener == null) return;
                if (filled) adListener.onAdLoaded();
                else adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        if (adListener != null) {
            // Both fire at once here; with the SDK, onAdClosed comes only when the player
            // dismisses the ad.
            adListener.onAdOpened();
            adListener.onAdClosed();
        }
    }
}
