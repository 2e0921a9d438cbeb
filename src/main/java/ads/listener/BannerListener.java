/*
 * Callback contract for banner load and show failures; each reports the error and the BannerSmash
 * it concerns.
 */
package ads.listener;

import com.ironsource.mediationsdk.BannerSmash;
import com.ironsource.mediationsdk.logger.b_2;

public interface BannerListener {
     void onBannerLoadFailed(b_2 error, BannerSmash banner);
     
     void onBannerShowFailed(b_2 error, BannerSmash banner);
}
