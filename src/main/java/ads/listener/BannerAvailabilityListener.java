/*
 * Callback contract that reports when banner availability turns on or off, together with an error
 * argument.
 */
package ads.listener;

import com.ironsource.mediationsdk.logger.b_2;

public interface BannerAvailabilityListener extends BaseListener {
     void onBannerAvailabilityChanged(boolean available, b_2 error);
}
