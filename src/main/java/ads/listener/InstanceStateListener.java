/*
 * Callback contract through which lifecycle events are reported for the instance passed with each
 * call: start, end, ready, stop, pause, resume and click, where the start, end and ready steps
 * also have failure variants that carry an error.
 */
package ads.listener;

import com.ironsource.mediationsdk.g_2;
import com.ironsource.mediationsdk.logger.b_2;

public interface InstanceStateListener {
     void onStarted(g_2 instance);
     
     void onStartFailed(b_2 error, g_2 instance);
     
     void onEnded(g_2 instance);
     
     void onEndFailed(b_2 error, g_2 instance);
     
     void onReady(g_2 instance);
     
     void onReadyFailed(b_2 error, g_2 instance);
     
     void onStopped(g_2 instance);
     
     void onPaused(g_2 instance);
     
     void onResumed(g_2 instance);
     
     void onClicked(g_2 instance);
}
