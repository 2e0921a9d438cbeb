// Stand-in for the MoPub SDK's mediation settings: the extras handed to a mediated network.
package com.mopub.common;

import android.os.Bundle;

public class MediationSettings {
    private final Bundle extras;

    public MediationSettings(Bundle extras) {
        this.extras = extras;
    }

    public Bundle getExtras() {
        return extras;
    }
}
