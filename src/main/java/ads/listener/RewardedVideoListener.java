/*
 * Callback contract for rewarded video events keyed by a string argument. Clicks and rewards also
 * pass a k_2 placement, show failures pass an error, and availability changes pass a flag.
 */
package ads.listener;

import com.ironsource.mediationsdk.logger.b_2;
import com.ironsource.mediationsdk.model.k_2;

public interface RewardedVideoListener {
     void onRewardedVideoAdClicked(String s, k_2 placement);
     
     void onRewardedVideoAdClosed(String s);
     
     void onRewardedVideoAdOpened(String s);
     
     void onRewardedVideoAdRewarded(String s, k_2 placement);
     
     void onRewardedVideoAdShowFailed(String s, b_2 error);
     
     void onRewardedVideoAvailabilityChanged(String s, boolean available);
}
