/*
 * Wraps the MoPub SDK as an ad network adapter whose working path is rewarded video. The
 * constructor starts the SDK with AdMob mediation settings that share one Bundle. When
 * initialisation finishes, it either goes straight to loadPlacements or first shows the consent
 * dialog and loads from the consent-change listener. loadPlacements installs the SDK-wide rewarded
 * listener and registers two units, each loaded after a delay on the UI thread through the shared
 * Timer. The listener requests a unit again after a failed load, a playback error or a close, and
 * it reports closes and rewards to the game on the render thread. The banner and plain
 * interstitial entry points do nothing.
 */
package com.valberia.ext.ad;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.valberia.helper.EzAppUtils;
import com.valberia.render.GameActivity;
import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.privacy.ConsentDialogListener;
import com.mopub.common.privacy.ConsentStatus;
import com.mopub.common.privacy.ConsentStatusChangeListener;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.GooglePlayServicesBanner;
import com.mopub.mobileads.GooglePlayServicesInterstitial;
import com.mopub.mobileads.GooglePlayServicesRewardedVideo;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.mopub.nativeads.GooglePlayServicesNative;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

public class MoPubAdapter extends AdNetworkAdapter {

    /**
     * Delayed loads and retries all share this Timer, and its tasks run on the timer's own thread,
     * so each task posts its load call to the UI thread.
     */
    private Timer timer = new Timer();

    /**
     * showInterstitialPlacement shows an interstitial only when this flag and the interstitial's
     * own isReady are both true.
     */
    class InterstitialPlacement {
        public MoPubInterstitial interstitial;
        public boolean ready;
    }
    /**
     * loadRequested is set once a load is scheduled, so loadRewardedPlacement schedules at most
     * one first load for each placement object; the listener's reloads do not check or change it.
     */
    class RewardedPlacement {
        RewardedPlacement(String unitId) {
            adUnitId = unitId;
            loadRequested = false;
        }
        public final String adUnitId;
        public boolean loadRequested;
    }

    private final String admobAppId = "YOUR_ADMOB_APP_ID";
    /**
     * TreeMap keeps names in sorted order, so scans check "dailyReward" before "spin".
     */
    private final Map<String, RewardedPlacement> rewardedPlacements =
            new TreeMap<String, RewardedPlacement>();

    private final int adTypeBanner = 0;
    private final int adTypeInterstitial = 1;
    private final int adTypeRewarded = 2;

    public MoPubAdapter(Activity parentActivity, String adId, String unitId, String appId) {
        super(parentActivity, adId);

        // Passes the activity's creation to MoPub before the SDK is initialised.
        initMoPub();

        // Enables WebView debugging on API 19 and up in debuggable builds only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(0 != (parentActivity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        }

        // These adapter class names go to withNetworksToInit, so the SDK starts those networks as
        // part of its own initialisation.
        List<String> mediationNetworks = new ArrayList<String>();
        mediationNetworks.add("com.mopub.mobileads.GooglePlayServicesRewardedVideo");
        mediationNetworks.add("com.mopub.mobileads.FacebookRewardedVideo");
        mediationNetworks.add("com.mopub.mobileads.IronSourceRewardedVideo");
        mediationNetworks.add("com.mopub.mobileads.VungleRewardedVideo");
        mediationNetworks.add("com.mopub.mobileads.UnityRewardedVideo");

        // While consent is explicitly refused, AdMob mediation gets "npa" set to "1" in all four
        // ad formats. The settings keep this bundle, so it is set once the SDK is initialised
        // and again on each consent change.
        final Bundle globalMediationSettings = new Bundle();
        SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder("YOUR_MOPUB_AD_UNIT_ID")
                    .withMediationSettings(
                            new GooglePlayServicesBanner.GooglePlayServicesMediationSettings(globalMediationSettings),
                            new GooglePlayServicesInterstitial.GooglePlayServicesMediationSettings(globalMediationSettings),
                            new GooglePlayServicesRewardedVideo.GooglePlayServicesMediationSettings(globalMediationSettings),
                            new GooglePlayServicesNative.GooglePlayServicesMediationSettings(globalMediationSettings)
                    )
                    .withNetworksToInit(mediationNetworks)
                    .build();

        // Initialisation is asynchronous, and nothing is loaded until this callback runs;
        // loadRewardedPlacement also checks isSdkInitialized on its own.
        MoPub.initializeSdk(parentActivity, sdkConfiguration, new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {

                final PersonalInfoManager manager = MoPub.getPersonalInformationManager();
                // Only EXPLICIT_NO sets the flag here; any other status leaves the bundle as it
                // was.
                if (manager.getPersonalInfoConsentStatus() == ConsentStatus.EXPLICIT_NO) {
                    // Request non-personalized ads from AdMob.
                    globalMediationSettings.putString("npa", "1");
                }

                // On this path, placements are loaded only from the consent-change listener below
                // and not directly.
                if (manager.shouldShowConsentDialog()) {
                    manager.loadConsentDialog(new ConsentDialogListener() {
                        @Override
                        public void onConsentDialogLoaded() {
                            if (manager != null) {
                                // Show the consent dialog.
                                manager.showConsentDialog();
                                // The listener is registered after the dialog is shown. Each
                                // change updates the shared bundle and then reloads placements, so
                                // the next requests pick up the new setting.
                                manager.subscribeConsentStatusChangeListener(
                                        new ConsentStatusChangeListener() {
                                            @Override
                                            public void onConsentStateChange(ConsentStatus oldConsentStatus, ConsentStatus newConsentStatus, boolean canCollectPersonalInformation) {
                                                if (newConsentStatus == ConsentStatus.EXPLICIT_NO) {
                                                    globalMediationSettings.putString("npa", "1");
                                                } else {
                                                    globalMediationSettings.remove("npa");
                                                }
                                                MoPubAdapter.this.loadPlacements();
                                            }
                                        }
                                );
                            }
                        }

                        @Override
                        public void onConsentDialogLoadFailed(MoPubErrorCode moPubErrorCode) {
                        }
                    });
                } else {
                    MoPubAdapter.this.loadPlacements();
                }
            }
        });
    }

    /**
     * Each call sets a new listener and replaces both RewardedPlacement objects with ones whose
     * loadRequested is false, so loads are scheduled again: "dailyReward" at once and "spin" after
     * 5 seconds.
     */
    public void loadPlacements() {
        setRewardListener();

        this.registerRewardedPlacement("dailyReward", "YOUR_MOPUB_AD_UNIT_ID", true, 0.0f);
        this.registerRewardedPlacement("spin", "YOUR_MOPUB_SPIN_AD_UNIT_ID", true, 5.0f);
    }


    public void setRewardListener() {
        MoPubRewardedVideos.setRewardedVideoListener(new MoPubRewardedVideoListener() {

            @Override
            public void onRewardedVideoLoadSuccess(String adUnitId) {
                Log.d("ezjoy", "Mopub onRewardedVideoAdLoaded:" + adUnitId);
                EzAppUtils.umengMsg("kudo_rv_loaded","");
            }

            @Override
            public void onRewardedVideoLoadFailure(final String adUnitId, MoPubErrorCode errorCode) {
                // Retry loading after 15 seconds.
                Log.d("ezjoy", "Mopub onRewardedVideoLoadFailure:" + adUnitId + " " + errorCode.toString());
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        GameActivity.instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MoPubRewardedVideos.loadRewardedVideo(adUnitId);
                            }
                        });
                    }
                };
                // Each failure schedules exactly one retry after 15000 ms, so retries continue for
                // as long as loads keep failing.
                timer.schedule(timerTask, 15000);
            }

            @Override
            public void onRewardedVideoStarted(String adUnitId) {
                Log.d("ezjoy", "Mopub onRewardedVideoStarted:" + adUnitId);
                EzAppUtils.umengMsg("kudo_rv_started","");
            }

            @Override
            public void onRewardedVideoPlaybackError(final String adUnitId, MoPubErrorCode errorCode) {
                // Reload after a second.
                Log.d("ezjoy", "Mopub onRewardedVideoPlaybackError:" + adUnitId + errorCode);
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        GameActivity.instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MoPubRewardedVideos.loadRewardedVideo(adUnitId);
                            }
                        });
                    }
                };
                // The reload uses the same unit id after a 1000 ms delay.
                timer.schedule(timerTask, 1000);
            }

            @Override
            public void onRewardedVideoClicked(String adUnitId) {
            }

            @Override
            public void onRewardedVideoClosed(final String adUnitId) {
                Log.d("ezjoy", "Mopub onRewardedVideoClosed:" + adUnitId);
                // Notify the game, then reload after a second.
                GameActivity.instance.runOnRenderThread(new Runnable() {
                    @Override
                    public void run() {
                        // adId comes from the base adapter and is the same for both units, so the
                        // game cannot tell which placement closed.
                        EzAppUtils.onRewardVideoClosed(adId);
                    }
                });
                // Asks for a new video on the closed unit after one second, so the placement can
                // be ready again.
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        GameActivity.instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MoPubRewardedVideos.loadRewardedVideo(adUnitId);
                            }
                        });
                    }
                };
                timer.schedule(timerTask, 1000);
            }

            @Override
            public void onRewardedVideoCompleted(Set<String> adUnitIds, MoPubReward reward) {
                Log.d("ezjoy", "Mopub onRewardedVideoCompleted:" + reward.isSuccessful());
                // The game is rewarded only on a successful reward; the event below is sent in
                // either case.
                if (reward.isSuccessful()) {
                    // Reward the player.
                    GameActivity.instance.runOnRenderThread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the render thread, the same as the close notice, and carries
                            // adId rather than the unit ids.
                            EzAppUtils.onRewardVideoDone(adId);
                        }
                    });
                }
                EzAppUtils.umengMsg("kudo_rv_rewarded","");
            }
        });
    }

    @Override
    public boolean hasBannerAvailable() {
        // Banners and interstitials always report as unavailable, so AdPlacementManager never
        // picks this adapter for them.
        return false;
    }

    @Override
    public boolean hasInterstitialAvailable() {
        return false;
    }

    @Override
    public boolean hasRewardedVideoAvailable() {
        // The empty id works because isRewardVideoPlacementReady ignores its argument and checks
        // every rewarded unit.
        return isRewardVideoPlacementReady("");
    }

    public void initMoPub() {
        // Forwards the activity's creation to MoPub's lifecycle tracking.
        MoPub.onCreate(activity);
    }

    @Override
    public void showBannerAtTop() {
    }

    @Override
    public void showBannerAtBottom() {
    }

    @Override
    public void hideBanner() {
    }

    @Override
    public void showInterstitial() {

    }

    @Override
    public void showRewardedVideo() {

        // Plays the first loaded rewarded video at once, if there is one.
        showRewardedVideoPlacement("");
    }

    @Override
    public boolean isInterstitialPlacementReady(String placementId) {
        // An unknown placement id reads as not ready.
        InterstitialPlacement placement = interstitialPlacements.get(placementId);
        Log.d("ezjoy", "Mopub isInterstitialPlacementReady:" + placementId + " resule:" + (placement != null && placement.ready ? "true" : "false"));
        return placement != null && placement.ready;
    }

    @Override
    public void showInterstitialPlacement(String placementId) {
        Log.d("ezjoy", "Mopub showInterstitialPlacement:" + placementId);
        InterstitialPlacement placement = interstitialPlacements.get(placementId);
        if (placement != null && placement.interstitial !=null) {
            // Both the stored flag and the SDK's own isReady must agree before show is called.
            if (placement.ready && placement.interstitial.isReady()) {
                placement.interstitial.show();
            }
        }
    }

    private final Map<String, InterstitialPlacement> interstitialPlacements =
            new TreeMap<String, InterstitialPlacement>();
    /**
     * put replaces any earlier placement with the same name, which resets loadRequested for that
     * name.
     */
    private void registerRewardedPlacement(String placementId, String unitId, boolean loadNow, float time) {
        Log.d("ezjoy", "Mopub RewardedVideo placement init:" + placementId);
        RewardedPlacement placement = new RewardedPlacement(unitId);
        rewardedPlacements.put(placementId, placement);
        if (loadNow) {
            this.loadRewardedPlacement(placementId, time);
        }
    }

    public void loadRewardedPlacement(String placementId, float time) {
        // Before initialisation finishes, the call does nothing and leaves loadRequested false, so
        // the same call can succeed later.
        if (MoPub.isSdkInitialized()) {
            RewardedPlacement placement = rewardedPlacements.get(placementId);
            if (placement != null && !placement.loadRequested) {
                final String adUnitId = placement.adUnitId;

                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        GameActivity.instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MoPubRewardedVideos.loadRewardedVideo(adUnitId);
                            }
                        });
                    }
                };
                // The delay is given in seconds and converted to milliseconds: 5.0f becomes 5000
                // ms, and 0.0f runs at the next timer tick.
                timer.schedule(timerTask, (long)(time * 1000.0f));
                // Set when the load is scheduled, not when it completes, so a second call during
                // the delay does nothing.
                placement.loadRequested = true;
            }
        }
    }

    @Override
    public boolean isRewardVideoPlacementReady(String placementId) {
        // Returns true as soon as any registered unit has a loaded video. For example, asking
        // about "spin" gives true when only "dailyReward" has loaded.
        for (Map.Entry<String, RewardedPlacement> pair : rewardedPlacements.entrySet()) {
            RewardedPlacement placement = pair.getValue();
            if (placement != null && MoPubRewardedVideos.hasRewardedVideo(placement.adUnitId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void showRewardedVideoPlacement(String placementId) {
        // Shows at most one video: the first loaded unit in name order, so "dailyReward" wins over
        // "spin" when both are loaded. Nothing happens when no unit has a video.
        for (Map.Entry<String, RewardedPlacement> pair : rewardedPlacements.entrySet()) {
            RewardedPlacement placement = pair.getValue();
            if (placement != null && MoPubRewardedVideos.hasRewardedVideo(placement.adUnitId)) {
                Log.d("ezjoy", "Mopub showRewardedVideoPlacement begin:" + pair.getKey());
                MoPubRewardedVideos.showRewardedVideo(placement.adUnitId);
                break;
            }
        }
    }
}
