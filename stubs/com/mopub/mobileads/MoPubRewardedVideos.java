// Stand-in for the MoPub SDK's MoPubRewardedVideos, a plain ad network. A unit fills only when a
// run or a test has given it an ad with addInventory; a load calls the listener back on the main
// thread; a shown video plays through (rewarded unless watchedToEnd is false), closes, and is
// gone until loaded again.
package com.mopub.mobileads;

import android.os.Handler;
import android.os.Looper;

import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MoPubRewardedVideos {
    private static final Map<String, Integer> inventory = new HashMap<String, Integer>();
    private static final Set<String> loaded = new HashSet<String>();
    private static MoPubRewardedVideoListener listener;
    public static boolean watchedToEnd = true;
    /** How many loads each unit was asked for. */
    public static final Map<String, Integer> loadRequests = new HashMap<String, Integer>();

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static synchronized void addInventory(String adUnitId, int ads) {
        Integer left = inventory.get(adUnitId);
        inventory.put(adUnitId, (left == null ? 0 : left) + ads);
    }

    public static void setRewardedVideoListener(MoPubRewardedVideoListener videoListener) {
        listener = videoListener;
    }

    public static synchronized void loadRewardedVideo(final String adUnitId) {
        Integer asked = loadRequests.get(adUnitId);
        loadRequests.put(adUnitId, (asked == null ? 0 : asked) + 1);
        Integer left = inventory.get(adUnitId);
        final boolean filled = loaded.contains(adUnitId) || (left != null && left > 0);
        if (filled && !loaded.contains(adUnitId)) {
            inventory.put(adUnitId, left - 1);
            loaded.add(adUnitId);
        }
        post(new Runnable() {
            public void run() {
                if (listener == null) return;
                if (filled) listener.onRewardedVideoLoadSuccess(adUnitId);
                else listener.onRewardedVideoLoadFailure(adUnitId, MoPubErrorCode.NO_FILL);
            }
        });
    }

    public static synchronized boolean hasRewardedVideo(String adUnitId) {
        return loaded.contains(adUnitId);
    }

    public static synchronized void showRewardedVideo(final String adUnitId) {
        if (!loaded.remove(adUnitId)) return;
        final boolean rewarded = watchedToEnd;
        post(new Runnable() {
            public void run() {
                if (listener == null) return;
                // All three fire at once here; with MoPub, the reward and close come only as the
                // player watches and closes.
                listener.onRewardedVideoStarted(adUnitId);
                listener.onRewardedVideoCompleted(Collections.singleton(adUnitId), new MoPubReward(rewarded));
                listener.onRewardedVideoClosed(adUnitId);
            }
        });
    }
}
