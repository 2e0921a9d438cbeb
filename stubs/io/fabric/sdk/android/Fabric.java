// Stand-in for Fabric: starts the kits it is given and keeps them.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Fabric {
    /** The kits started, in order. */
    public static final List<Kit> kits = new ArrayList<Kit>();

    /**
     * Fabric initializes the kits and returns its instance; this only stores them.
     */
    public static void with(Context context, Kit... started) {
        kits.addAll(Arrays.asList(started));
    }
}
