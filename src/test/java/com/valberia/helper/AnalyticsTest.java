/*
 * Checks that the EzAppUtils helpers pass game events to Umeng, Facebook app events, Firebase
 * Analytics, Crashlytics and the Galdelia reports. It also covers remote config reads, the data
 * collection consent dialog, the EEA country check, the device id, and push notifications from
 * FirebaseMessageService. The recorded lists may already hold entries when a test starts, so each
 * test notes their sizes first and compares only the entries added after that, using after. Work
 * posted to the main looper is flushed with idle before asserting.
 */
package com.valberia.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.crashlytics.android.Crashlytics;
import com.facebook.appevents.AppEventsLogger;
import com.galdelia.android.GaldeliaSDK;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.jalvonia.fishblast.AppHost;
import com.jalvonia.fishblast.GameApp;
import com.umeng.analytics.game.UMGameAgent;
import com.valberia.service.FirebaseMessageService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private GameApp app;

    @Before
    public void setUp() {
        // Each test needs a started GameApp. app also supplies the system services and the
        // FirebaseAnalytics instance that the tests read.
        app = AppHost.startGameApp();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Copies the entries from index from to the end, so later adds to the live list do not change
     * the snapshot. When from equals the size, the result is an empty list.
     */
    private static <T> List<T> after(List<T> all, int from) {
        return new ArrayList<T>(all.subList(from, all.size()));
    }

    @Test
    public void umengEventsTrackLevelsAndReachFacebookAndGaldelia() {
        // Sizes are taken before the calls, so only the entries these calls add are compared.
        int umeng = UMGameAgent.calls.size(), facebook = AppEventsLogger.events.size();
        List<String> galdelia = EzAppUtils.getGaldeliaInstance().reports;
        int reports = galdelia.size();

        EzAppUtils.umengMsg("DAU");
        // Event names match level events without regard to case: LEVEL_START, level_fail and
        // Level_Pass each add a level call after their onEvent.
        EzAppUtils.umengMsg("LEVEL_START", "4");
        EzAppUtils.umengMsg("level_fail", "4");
        EzAppUtils.umengMsg("Level_Pass", "5");
        EzAppUtils.umengMsg("coins", "30");
        EzAppUtils.umengPay(1.99, 100, 2);
        EzAppUtils.umengBuy("sword", 2, 1.5);
        EzAppUtils.umengUse("potion", 1, 0.5);
        idle();

        // Each umengMsg logs onEvent with its value, and each level event adds a second call
        // carrying the level. pay, buy and use log their own arguments, with pay's second argument
        // as a double (100.0).
        assertEquals("[onEvent DAU, onEvent LEVEL_START 4, startLevel 4, onEvent level_fail 4, failLevel 4, "
                + "onEvent Level_Pass 5, finishLevel 5, onEvent coins 30, pay 1.99 100.0 2, buy sword 2 1.5, use potion 1 0.5]",
                after(UMGameAgent.calls, umeng).toString());
        // Only two of the eight calls reach Facebook app events.
        assertEquals("[fb_mobile_content_view, fb_mobile_level_achieved]", after(AppEventsLogger.events, facebook).toString());
        // Galdelia gets one event for each umengMsg that has a value. DAU, which has no value,
        // adds nothing, and neither do pay, buy and use.
        assertEquals("[event LEVEL_START 4, event level_fail 4, event Level_Pass 5, event coins 30]",
                after(galdelia, reports).toString());
    }

    @Test
    public void eachAnalyticsCallLogsItsEventAndAPaymentReachesGaldelia() {
        // The live events list of the app's FirebaseAnalytics instance. from marks where this
        // test's entries begin.
        List<Bundle> logged = FirebaseAnalytics.getInstance(app).events;
        int from = logged.size();

        EzAppUtils.addPaymentInfoFA("gems_100", 0.99f);
        EzAppUtils.addToCarTFA("gems_100", "Gems", "gems", 2, 0.99f);
        EzAppUtils.presentOfferFA("gems_100", "Gems", "gems", 1, 0.99f);
        EzAppUtils.appOpenFA();
        EzAppUtils.earnVirtualCurrencyFA("coins", 50);
        EzAppUtils.spendVirtualCurrencyFA("net", "coins", 20);
        EzAppUtils.levelStartFA(3);
        EzAppUtils.levelEndFA("win", 1200);
        EzAppUtils.levelUpFA(4);
        EzAppUtils.loginFA("facebook");
        EzAppUtils.postScoreFA(1200, 3);
        EzAppUtils.shareFA("link", "game", "Fish");
        EzAppUtils.unlockAchievementFA("first_catch");
        EzAppUtils.conversionStartFA("offer");
        EzAppUtils.conversionSucessFA("offer");
        EzAppUtils.customEventFA("boss_seen", "shark");
        idle();

        List<String> names = new ArrayList<String>();
        // Each logged Bundle carries its name under event_name, and the names must match the call
        // order one to one.
        for (Bundle event : after(logged, from)) names.add(event.getString("event_name"));
        assertEquals("[add_payment_info, add_to_cart, present_offer, app_open, earn_virtual_currency, "
                + "spend_virtual_currency, level_start, level_end, level_up, login, post_score, share, "
                + "unlock_achievement, conversion_start, conversion_success, boss_seen]", names.toString());
        // from + 1 is the add_to_cart event, which stores its quantity of 2 as a long. from + 15
        // is the custom boss_seen event, which puts its second argument under value.
        assertEquals(2, logged.get(from + 1).getLong("quantity"));
        assertEquals("shark", logged.get(from + 15).getString("value"));
        List<String> reports = EzAppUtils.getGaldeliaInstance().reports;
        // A payment must also reach Galdelia as a transaction: gems_100 in USD, quantity 1, at
        // 0.99.
        assertTrue(reports.contains("transaction gems_100 USD 1 0.99"));
    }

    @Test
    public void crashReportCallsReachCrashlytics() {
        // The Crashlytics helpers take effect at once: the assertions run with no idle in between.
        EzAppUtils.CrashlyticsSetUserIdentifier("player-7");
        EzAppUtils.CrashlyticsSetInt("level", 12);
        EzAppUtils.CrashlyticsSetString("mode", "arcade");
        EzAppUtils.CrashlyticsLog("boss fight");

        assertEquals("player-7", Crashlytics.userIdentifier);
        assertEquals(12, Crashlytics.keys.get("level"));
        assertEquals("arcade", Crashlytics.keys.get("mode"));
        assertEquals("boss fight", Crashlytics.logs.get(Crashlytics.logs.size() - 1));
    }

    @Test
    public void remoteConfigIsReadAndNarrowed() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        // All values are set as strings, and each getter converts to its own type.
        config.setValue("banner", "top");
        config.setValue("big", "4294967298");
        config.setValue("sale", "true");
        config.setValue("ratio", "0.25");

        assertEquals("top", EzAppUtils.getRemoteConfigString("banner"));
        // The long getter narrows to 32 bits. 4294967298 is 2^32 + 2, so the result is 2.
        assertEquals(2, EzAppUtils.getRemoteConfigLong("big"));
        assertTrue(EzAppUtils.getRemoteConfigBoolean("sale"));
        assertEquals(0.25f, EzAppUtils.getRemoteConfigFloat("ratio"), 0f);
        // The byte form of a value is its UTF-8 bytes.
        assertArrayEquals("top".getBytes(StandardCharsets.UTF_8), EzAppUtils.getRemoteConfigByte("banner"));
        // An unset key gives an empty string or zero, not null or an exception.
        assertEquals("", EzAppUtils.getRemoteConfigString("unset"));
        assertEquals(0, EzAppUtils.getRemoteConfigLong("unset"));
    }

    @Test
    public void theConsentAnswerTurnsCollectionOffAndOn() {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(app);
        EzAppUtils.showCollectConsent();
        idle();
        AlertDialog asked = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(asked.isShowing());
        // The negative button turns collection off; in the second dialog, the positive button
        // turns it back on.
        asked.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(analytics.isCollectionEnabled());

        EzAppUtils.showCollectConsent();
        idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(analytics.isCollectionEnabled());
    }

    @Test
    public void theCountryComesFromNetworkSimOrLocaleAndUnknownCountsAsEea() {
        // The country comes from the network first, then the SIM, then the default locale. An EEA
        // country, or no country at all, gives true.
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setNetworkCountryIso("de");
        assertTrue(EzAppUtils.isLocationInEeaOrUnknown());
        phone.setNetworkCountryIso("us");
        assertFalse(EzAppUtils.isLocationInEeaOrUnknown());
        phone.setNetworkCountryIso("");
        phone.setSimCountryIso("");
        // With the network and SIM countries empty, the default locale decides. Locale.JAPAN is
        // outside the EEA, but a locale of en with no country is unknown and so counts as EEA.
        Locale.setDefault(Locale.JAPAN);
        assertFalse(EzAppUtils.isLocationInEeaOrUnknown());
        // The default locale is global and stays set to en after this test.
        Locale.setDefault(new Locale("en"));
        assertTrue(EzAppUtils.isLocationInEeaOrUnknown());
        // A SIM country of fr gives true while the network country is empty.
        phone.setSimCountryIso("fr");
        assertTrue(EzAppUtils.isLocationInEeaOrUnknown());
    }

    @Test
    public void theDeviceIdIsThePhonesElseTheAndroidId() {
        // With no device id from the phone, the Android id is returned. Once the phone reports a
        // device id, that id takes precedence.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        assertEquals("a1b2c3d4", EzAppUtils.getIMEI());
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        assertEquals("356938035643809", EzAppUtils.getIMEI());
    }

    @Test
    public void aPushWithABodyPostsANotificationThatOpensTheGame() {
        // Robolectric builds and creates the service, so it has a context to post notifications
        // with.
        FirebaseMessageService service = Robolectric.buildService(FirebaseMessageService.class).create().get();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // A push with only a data key posts no notification under id 0.
        service.onMessageReceived(push("k", "v"));
        assertNull(shadowOf(notifications).getNotification(0));

        // With the gcm.n.e and gcm.n.body keys set, a notification is posted under id 0. Its title
        // is the fixed FCM Message, its text is the body, it uses fcm_default_channel, and its
        // content intent opens GameApp.
        service.onMessageReceived(push("gcm.n.e", "1", "gcm.n.body", "Double coins today!"));
        Notification shown = shadowOf(notifications).getNotification(0);
        assertEquals("FCM Message", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Double coins today!", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("fcm_default_channel", shown.getChannelId());
        assertEquals(GameApp.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    // A push as Firebase hands it to the service: the sender and the payload's keys in one bundle.
    private static RemoteMessage push(String... keysAndValues) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "sender");
        // Keys and values are read two at a time, so an odd count of strings throws
        // ArrayIndexOutOfBoundsException at the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new RemoteMessage(bundle);
    }
}
