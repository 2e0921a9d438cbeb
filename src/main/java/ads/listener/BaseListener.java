package ads.listener;

/**
 * The common root of the ad listeners.
 */
public interface BaseListener {
}
