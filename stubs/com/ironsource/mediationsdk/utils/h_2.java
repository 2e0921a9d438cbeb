// Stand-in for the ironSource SDK's session counters: one count per ad unit; b(unit) reads it and
// a(unit) advances it.
package com.ironsource.mediationsdk.utils;

import java.util.HashMap;
import java.util.Map;

public class h_2 {
    private static h_2 instance;
    private final Map<Integer, Integer> counters = new HashMap<Integer, Integer>();

    public static synchronized h_2 a() {
        if (instance == null) instance = new h_2();
        return instance;
    }

    public synchronized void a(int adUnit) {
        counters.put(adUnit, b(adUnit) + 1);
    }

    public synchronized int b(int adUnit) {
        Integer count = counters.get(adUnit);
        return count == null ? 0 : count;
    }
}
