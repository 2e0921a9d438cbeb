/*
 * Adds rewarded shown, failed and closed notifications to the interstitial state callbacks it
 * extends.
 */
package ads.listener;

import com.ironsource.mediationsdk.logger.b_2;

public interface InterstitialSmashListener extends InterstitialStateListener {
     void onRewardedShown();
     
     void onRewardedFailed(b_2 error);
     
     void onRewardedClosed();
}
