/*
 * Callback contract for interstitial ad events, each keyed by a string argument; load and show
 * failures also carry an error.
 */
package ads.listener;

import com.ironsource.mediationsdk.logger.b_2;

public interface InterstitialAdListener {
     void onInterstitialAdClicked(String s);
     
     void onInterstitialAdClosed(String s);
     
     void onInterstitialAdLoadFailed(String s, b_2 error);
     
     void onInterstitialAdOpened(String s);
     
     void onInterstitialAdReady(String s);
     
     void onInterstitialAdShowFailed(String s, b_2 error);
     
     void onInterstitialAdShowSucceeded(String s);
}
