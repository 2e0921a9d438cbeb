/*
 * Contract an interstitial adapter implements, with methods to initialize with an activity, app
 * hash and user id, then load, check readiness and show, each driven by JSON data. Only the
 * readiness check answers directly; the other calls report through the listener they are given.
 */
package ads.listener;

import android.app.Activity;

import org.json.JSONObject;

public interface InterstitialAdapter {
     void initInterstitial(Activity activity, String appHash, String userId, JSONObject jsonData, InterstitialSmashListener smashListener);
     
     void loadInterstitial(JSONObject jsonData, InterstitialSmashListener smashListener);
     
     boolean isInterstitialReady(JSONObject jsonData);
     
     void showInterstitial(JSONObject jsonData, InterstitialSmashListener smashListener);
}
