/*
 * Single-method callback that hands a listener an error object.
 */
package ads.listener;

import com.ironsource.mediationsdk.logger.b_2;

public interface ErrorListener {
     void onListenerError(b_2 error);
}
