/*
 * Callback contract for an interstitial's display lifecycle (opened, shown, clicked, finished and
 * closed), plus load and show failures that carry an error.
 */
package ads.listener;

import com.ironsource.mediationsdk.logger.b_2;

public interface InterstitialStateListener {
     void onOpened();
     
     void onClosed();
     
     void onShown();
     
     void onClicked();
     
     void onFinished();
     
     void onShowFailed(b_2 error);
     
     void onLoadFailed(b_2 error);
}
