// Stand-in for the MoPub SDK's PersonalInfoManager: the player's consent to personalised ads. The
// dialog is needed while the status is unknown; the player's answer is given through
// grantConsent or revokeConsent, which tell the subscribed listeners.
package com.mopub.common.privacy;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class PersonalInfoManager {
    private final List<ConsentStatusChangeListener> listeners = new ArrayList<ConsentStatusChangeListener>();
    private ConsentStatus status = ConsentStatus.UNKNOWN;
    private boolean dialogLoaded = false;
    private boolean dialogShown = false;

    public ConsentStatus getPersonalInfoConsentStatus() {
        return status;
    }

    public boolean shouldShowConsentDialog() {
        return status == ConsentStatus.UNKNOWN;
    }

    /**
     * Never fails and fetches nothing, unlike the MoPub SDK, whose load can end in
     * onConsentDialogLoadFailed.
     */
    public void loadConsentDialog(final ConsentDialogListener listener) {
        dialogLoaded = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onConsentDialogLoaded();
            }
        });
    }

    /**
     * Opens no dialog screen as the SDK does; it only returns whether a load came first.
     */
    public boolean showConsentDialog() {
        dialogShown = dialogLoaded;
        return dialogShown;
    }

    public void subscribeConsentStatusChangeListener(ConsentStatusChangeListener listener) {
        listeners.add(listener);
    }

    public void grantConsent() {
        setStatus(ConsentStatus.EXPLICIT_YES);
    }

    public void revokeConsent() {
        setStatus(ConsentStatus.EXPLICIT_NO);
    }

    private void setStatus(ConsentStatus newStatus) {
        ConsentStatus old = status;
        status = newStatus;
        dialogShown = false;
        for (ConsentStatusChangeListener listener : new ArrayList<ConsentStatusChangeListener>(listeners)) {
            listener.onConsentStateChange(old, newStatus, newStatus == ConsentStatus.EXPLICIT_YES);
        }
    }
}
