/*
 * Logs game events to Firebase Analytics, reads Firebase Remote Config values, and handles
 * analytics consent. Each event method builds a Bundle of parameters and passes it, with the event
 * name, to analytics.logEvent through log. The constructor stores the new helper in the static
 * instance, so code that goes through instance needs one constructed first; the last one built
 * wins. The two static methods use GameActivity.instance instead, for the consent dialog and the
 * country lookup that decides whether consent is asked.
 */
package com.valberia.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.valberia.render.GameActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Firebase analytics events, remote config values and the analytics consent the game asks for.
 */
public class FirebaseHelper {
    /**
     * Null until a FirebaseHelper is constructed; each construction replaces it.
     */
    public static FirebaseHelper instance;

    // The countries of the European Economic Area, by ISO 3166 code.
    private static final Set<String> EEA_COUNTRIES = new HashSet<String>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT",
            "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO"));

    /**
     * Both are taken once in the constructor and reused by every call.
     */
    private final FirebaseAnalytics analytics;
    private final FirebaseRemoteConfig remoteConfig;

    public FirebaseHelper(Activity activity) {
        analytics = FirebaseAnalytics.getInstance(activity);
        remoteConfig = FirebaseRemoteConfig.getInstance();
        instance = this;
    }

    /**
     * Every event method here logs through this one place.
     */
    private void log(String event, Bundle params) {
        analytics.logEvent(event, params);
    }

    /**
     * Shared parameter set for item events; the float price is widened to a double, so 0.99f is
     * logged as about 0.9900000095.
     */
    private static Bundle item(String itemId, String itemName, String type, long quantity, float price) {
        Bundle params = new Bundle();
        params.putString("item_id", itemId);
        params.putString("item_name", itemName);
        params.putString("item_category", type);
        params.putLong("quantity", quantity);
        params.putDouble("price", price);
        return params;
    }

    /**
     * The currency is always reported as USD, whatever the price was given in.
     */
    public void addPaymentInfoFA(String productId, float price) {
        Bundle params = new Bundle();
        params.putString("item_id", productId);
        params.putDouble("value", price);
        params.putString("currency", "USD");
        log("add_payment_info", params);
    }

    /**
     * Same item parameters as presentOfferFA, under the add_to_cart event name.
     */
    public void addToCarTFA(String itemId, String itemName, String type, long quantity, float price) {
        log("add_to_cart", item(itemId, itemName, type, quantity, price));
    }

    public void presentOfferFA(String itemId, String itemName, String type, long quantity, float price) {
        log("present_offer", item(itemId, itemName, type, quantity, price));
    }

    public void appOpenFA() {
        log("app_open", new Bundle());
    }

    public void earnVirtualCurrencyFA(String name, long value) {
        Bundle params = new Bundle();
        params.putString("virtual_currency_name", name);
        params.putLong("value", value);
        log("earn_virtual_currency", params);
    }

    public void spendVirtualCurrencyFA(String itemName, String virtualCurrencyName, long value) {
        Bundle params = new Bundle();
        params.putString("item_name", itemName);
        params.putString("virtual_currency_name", virtualCurrencyName);
        params.putLong("value", value);
        log("spend_virtual_currency", params);
    }

    public void levelStartFA(long level) {
        Bundle params = new Bundle();
        params.putLong("level", level);
        log("level_start", params);
    }

    /**
     * success is logged as the caller's string, not a boolean.
     */
    public void levelEndFA(String win, long score) {
        Bundle params = new Bundle();
        params.putString("success", win);
        params.putLong("score", score);
        log("level_end", params);
    }

    public void levelUpFA(long level) {
        Bundle params = new Bundle();
        params.putLong("level", level);
        log("level_up", params);
    }

    public void loginFA(String type) {
        Bundle params = new Bundle();
        params.putString("method", type);
        log("login", params);
    }

    public void postScoreFA(long score, long level) {
        Bundle params = new Bundle();
        params.putLong("score", score);
        params.putLong("level", level);
        log("post_score", params);
    }

    public void shareFA(String type, String itemId, String name) {
        Bundle params = new Bundle();
        params.putString("content_type", type);
        params.putString("item_id", itemId);
        params.putString("item_name", name);
        log("share", params);
    }

    public void unlockAchievementFA(String name) {
        Bundle params = new Bundle();
        params.putString("achievement_id", name);
        log("unlock_achievement", params);
    }

    /**
     * conversionStartFA and conversionSucessFA send the same "extra" parameter under different
     * event names.
     */
    public void conversionStartFA(String extra) {
        Bundle params = new Bundle();
        params.putString("extra", extra);
        log("conversion_start", params);
    }

    public void conversionSucessFA(String extra) {
        Bundle params = new Bundle();
        params.putString("extra", extra);
        log("conversion_success", params);
    }

    /**
     * The event name is the caller's string as given; the only parameter is "value".
     */
    public void customEventFA(String name, String value) {
        Bundle params = new Bundle();
        params.putString("value", value);
        log(name, params);
    }

    /**
     * No fetch or activate call is made in this class, so these getters return what the config
     * instance holds when called, its defaults when nothing has been activated.
     */
    public String getRemoteConfigString(String key) {
        return remoteConfig.getString(key);
    }

    public long getRemoteConfigLong(String key) {
        return remoteConfig.getLong(key);
    }

    public boolean getRemoteConfigBoolean(String key) {
        return remoteConfig.getBoolean(key);
    }

    public double getRemoteConfigDouble(String key) {
        return remoteConfig.getDouble(key);
    }

    public byte[] getRemoteConfigByteArray(String key) {
        return remoteConfig.getByteArray(key);
    }

    /**
     * Asks the player whether analytics may be collected, and turns collection on or off by the
     * answer.
     */
    public static void showCollectConsent() {
        // Uses the game activity as the dialog's context; like any dialog it must be shown from
        // the main thread.
        final Context context = GameActivity.instance;
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Yes arrives as BUTTON_POSITIVE and turns collection on; No arrives as
                // BUTTON_NEGATIVE and turns it off. The answer is not stored in this class, so
                // each call asks again.
                FirebaseAnalytics.getInstance(context)
                        .setAnalyticsCollectionEnabled(which == DialogInterface.BUTTON_POSITIVE);
            }
        };
        // Not cancelable, so back or an outside tap cannot close the dialog without an answer.
        new AlertDialog.Builder(context)
                .setTitle("Help us improve the game")
                .setMessage("May we collect anonymous usage data to improve the game?")
                .setCancelable(false)
                .setPositiveButton("Yes", answer)
                .setNegativeButton("No", answer)
                .show();
    }

    /**
     * The country comes from the mobile network, else the SIM, else the locale; an unknown
     * country counts as in the EEA.
     */
    public static boolean isLocationInEeaOrUnknown() {
        // Checked in order: network country, SIM country, then the default locale's country; a
        // null or empty value moves to the next source.
        String country = null;
        TelephonyManager tm = (TelephonyManager) GameActivity.instance.getSystemService(Context.TELEPHONY_SERVICE);
        // getSystemService may return null, for example on devices with no telephony, and then
        // only the locale is used.
        if (tm != null) {
            country = tm.getNetworkCountryIso();
            if (country == null || country.isEmpty()) {
                country = tm.getSimCountryIso();
            }
        }
        if (country == null || country.isEmpty()) {
            country = Locale.getDefault().getCountry();
        }
        // With no country from any source, the answer is true, so consent is handled as it would
        // be inside the EEA.
        if (country == null || country.isEmpty()) {
            return true;
        }
        // The telephony sources give lowercase codes such as "fr"; upper-casing with Locale.US
        // turns that into "FR", a match, while "us" becomes "US" and returns false, and no
        // locale's own case rules can change the letters.
        return EEA_COUNTRIES.contains(country.toUpperCase(Locale.US));
    }
}
