/*
 * Tests the game's ads through EzAppUtils after GameApp has started, making calls as the native
 * game would. Results are read from MoPubRewardedVideos' load counts, MoPub's SDK configuration
 * and consent, EzAppUtils's ad-state queries and NativeGame's recorded calls. The WebView shadow
 * records the debugging switch. Consent and load counts carry over between tests, so tests set
 * consent themselves and compare load counts against earlier values.
 */
package com.valberia.ext.ad;

import static com.jalvonia.fishblast.AppHost.awaitCalls;
import static com.jalvonia.fishblast.AppHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.jalvonia.fishblast.AppHost;
import com.mopub.common.MediationSettings;
import com.mopub.common.MoPub;
import com.mopub.common.privacy.ConsentStatus;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.valberia.helper.EzAppUtils;

import nativegame.NativeGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdsTest.DebugRecordingWebView.class)
public class AdsTest {
    /** Robolectric's WebView drops the debugging switch; this one keeps what it was last told. */
    @Implements(WebView.class)
    public static class DebugRecordingWebView extends ShadowWebView {
        /**
         * Null means the switch was never set since the last reset.
         */
        static Boolean debugging;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enabled) {
            debugging = enabled;
        }
    }

    /**
     * The rewarded unit that registering AdMob starts loading; the consent test waits for its load
     * count to grow.
     */
    private static final String DAILY_REWARD_UNIT = "YOUR_MOPUB_AD_UNIT_ID";

    @Before
    public void setUp() {
        NativeGame.reset();
        AppHost.startGameApp();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int loads(String unit) {
        // A unit that was never requested counts as 0 loads.
        Integer asked = MoPubRewardedVideos.loadRequests.get(unit);
        return asked == null ? 0 : asked;
    }

    @Test
    public void onlyAnAdmobTypeWithIdsRegistersAndARefusalAsksForNonPersonalisedAds() throws Exception {
        // A type other than admob, or an empty unit id, registers nothing, so showAdTop has
        // nothing to show.
        EzAppUtils.initAdVender("unity", "unit", "app");
        EzAppUtils.initAdVender("admob", "", "app");
        idle();
        EzAppUtils.showAdTop();
        idle();
        assertFalse(EzAppUtils.isAdShown());

        // Consent is refused before registering, so the mediation settings must ask for
        // non-personalised ads with npa set to "1".
        MoPub.getPersonalInformationManager().revokeConsent();
        final int before = loads(DAILY_REWARD_UNIT);
        EzAppUtils.initAdVender("admob", "unit", "app");
        // Registration finishes asynchronously; a new load request on the daily-reward unit shows
        // that it is done.
        runUntil(() -> loads(DAILY_REWARD_UNIT) > before, 5000);
        assertTrue(loads(DAILY_REWARD_UNIT) > before);
        List<MediationSettings> settings = MoPub.getSdkConfiguration().getMediationSettings();
        assertEquals(4, settings.size());
        assertEquals("1", settings.get(0).getExtras().getString("npa"));
        EzAppUtils.showAdTop();
        idle();
        assertTrue(EzAppUtils.isAdShown());

        MoPub.getPersonalInformationManager().grantConsent();
        EzAppUtils.initAdVender("admob", "unit", "app");
        idle();
        // With consent granted, registering again leaves npa unset.
        assertNull(MoPub.getSdkConfiguration().getMediationSettings().get(0).getExtras().getString("npa"));
    }

    @Test
    public void aRefusalInTheConsentDialogAsksForNonPersonalisedAds() throws Exception {
        // The stand-in's consent outlives a test; this player has not answered yet.
        Field status = PersonalInfoManager.class.getDeclaredField("status");
        status.setAccessible(true);
        // Setting status to UNKNOWN by reflection makes this player look as if they have not
        // answered.
        status.set(MoPub.getPersonalInformationManager(), ConsentStatus.UNKNOWN);
        EzAppUtils.initAdVender("admob", "unit", "app");
        idle();

        MoPub.getPersonalInformationManager().revokeConsent();
        List<MediationSettings> settings = MoPub.getSdkConfiguration().getMediationSettings();
        assertEquals(4, settings.size());
        // The answer changes settings already in the configuration: the list read after the
        // refusal loses npa after the grant.
        assertEquals("1", settings.get(3).getExtras().getString("npa"));
        MoPub.getPersonalInformationManager().grantConsent();
        assertNull(settings.get(3).getExtras().getString("npa"));
    }

    @Test
    public void aBuildThatIsNotDebuggableKeepsWebViewDebuggingOff() {
        // Reset to null so the assert sees only what this registration set; not TRUE allows both
        // null and false.
        DebugRecordingWebView.debugging = null;
        EzAppUtils.initAdVender("admob", "unit", "app");
        idle();
        assertNotEquals(Boolean.TRUE, DebugRecordingWebView.debugging);
    }

    @Test
    public void aFailedLoadIsTriedAgainFifteenSecondsLater() throws Exception {
        MoPub.getPersonalInformationManager().grantConsent();
        EzAppUtils.initAdVender("admob", "unit", "app");
        idle();
        // A unit with no inventory, so its load fails.
        MoPubRewardedVideos.loadRewardedVideo("unit_without_ads");

        runUntil(() -> loads("unit_without_ads") > 1, 10000);
        // About 10 s of counted waiting still shows only the first load, and about 8 s more shows
        // the retry, which fits a retry after 15 s.
        assertEquals(1, loads("unit_without_ads"));
        runUntil(() -> loads("unit_without_ads") > 1, 8000);
        assertEquals(2, loads("unit_without_ads"));
    }

    @Test
    public void aBannerReplacesAnyOtherAndHidingHidesThemAll() {
        MoPub.getPersonalInformationManager().grantConsent();
        EzAppUtils.initAdVender("admob", "unit", "app");
        idle();

        EzAppUtils.showBannerAtBottom("admob");
        idle();
        assertTrue(EzAppUtils.hasBannerShown());
        // An unknown banner name still removes the banner shown, so nothing is shown afterwards.
        EzAppUtils.showBannerAtTop("no_such_banner");
        idle();
        assertFalse(EzAppUtils.isAdShown());
        EzAppUtils.showAdBottom();
        idle();
        assertTrue(EzAppUtils.isAdShown());
        EzAppUtils.hideAllBanners();
        idle();
        assertFalse(EzAppUtils.hasBannerShown());
        EzAppUtils.showBannerAtTop("admob");
        // hideAd in the same idle pass cancels the banner just asked for at the top, and no banner
        // is left available.
        EzAppUtils.hideAd();
        idle();
        assertFalse(EzAppUtils.isAdShown());
        assertFalse(EzAppUtils.hasBannerAvailable("admob"));
    }

    @Test
    public void aLoadedRewardedVideoPlaysRewardsClosesAndLoadsAgain() throws Exception {
        // Two ads in inventory: one for the first play, one for the reload after closing, and none
        // for the reload after the second close.
        MoPubRewardedVideos.addInventory(DAILY_REWARD_UNIT, 2);
        MoPub.getPersonalInformationManager().grantConsent();
        EzAppUtils.initAdVender("admob", "unit", "app");
        runUntil(() -> EzAppUtils.hasRewardedVideoAvailable("admob"), 5000);
        // Once a video is loaded, any placement name reports ready.
        assertTrue(EzAppUtils.isRewardVideoPlacementReady("any"));

        EzAppUtils.showRewardedVideo("admob");
        NativeGame.Call done = awaitCalls("onRewardVideoDone", 1).get(0);
        assertEquals("admob", done.args.get(0));
        assertTrue(done.thread.startsWith("GLThread"));
        assertEquals("admob", awaitCalls("onRewardVideoClosed", 1).get(0).args.get(0));

        // Loaded again a second after closing; this time the player stops before the end.
        runUntil(() -> EzAppUtils.isRewardVideoPlacementReady("any"), 3000);
        // Playing stops short of the end, so this play gives no reward; the flag is set back right
        // after the close.
        MoPubRewardedVideos.watchedToEnd = false;
        EzAppUtils.showRewardedVideoPlacement("any");
        awaitCalls("onRewardVideoClosed", 2);
        MoPubRewardedVideos.watchedToEnd = true;
        assertEquals(1, NativeGame.callsTo("onRewardVideoDone").size());
        // Both ads have been used, so the reload after the second close finds none.
        assertFalse(EzAppUtils.hasRewardedVideoAvailable("admob"));
    }

    @Test
    public void interstitialCallsReachAnAdapterThatKeepsNone() {
        EzAppUtils.initAdVender("admob", "unit", "app");
        idle();

        // The adapter holds no interstitial, so every query is false and the show calls reach the
        // native game with nothing.
        assertFalse(EzAppUtils.hasInterstitialAvailable("admob"));
        assertFalse(EzAppUtils.showFullAd());
        assertFalse(EzAppUtils.isFullAdReady());
        assertFalse(EzAppUtils.isInterstitialPlacementReady("level_end"));
        EzAppUtils.showInterstitial("admob");
        EzAppUtils.showInterstitialPlacement("level_end");
        idle();
        assertTrue(NativeGame.calls.isEmpty());
    }

    @Test
    public void theCustomEventLoadsShowsAndRelaysEveryCallback() {
        final List<String> told = new ArrayList<String>();
        CustomEventInterstitialListener mediation = new CustomEventInterstitialListener() {
            public void onAdLoaded() { told.add("loaded"); }
            public void onAdFailedToLoad(int errorCode) { told.add("failed " + errorCode); }
            public void onAdOpened() { told.add("opened"); }
            public void onAdClosed() { told.add("closed"); }
            public void onAdLeftApplication() { told.add("left"); }
        };
        // One ad in inventory: the first request loads it and the second finds none left and fails
        // with code 3.
        InterstitialAd.addInventory("dfp_unit", 1);
        AdDFPInterstitialAdapter adapter = new AdDFPInterstitialAdapter();

        adapter.requestInterstitialAd(RuntimeEnvironment.getApplication(), mediation, "dfp_unit", null, null);
        idle();
        // Showing relays opened and then closed to the mediation listener.
        adapter.showInterstitial();
        // The inner listener, bound to this adapter, relays leaving the app on its own.
        adapter.new DfpAdListener(mediation).onAdLeftApplication();
        adapter.requestInterstitialAd(RuntimeEnvironment.getApplication(), mediation, "dfp_unit", null, null);
        idle();

        assertEquals("[loaded, opened, closed, left, failed 3]", told.toString());
    }
}
