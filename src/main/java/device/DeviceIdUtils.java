package device;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * The device's id for the game: the phone's device id, else the system's Android id.
 */
public class DeviceIdUtils {

    /**
     * Gives the telephony device id when it can be read and is not empty. Otherwise it gives the
     * ANDROID_ID setting, which can itself be null.
     */
    public static String getImei(Context context) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                id = tm.getDeviceId();
            }
        } catch (SecurityException e) {
            // Without the phone permission the device id is not given.
        }
        // An empty id also falls back, not only a missing one.
        if (id == null || id.isEmpty()) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id;
    }
}
