package com.galdelia.android;

import java.util.HashSet;
import java.util.Set;

// this is designed to be lightweight, single-instance, event dispatcher
// for multiple consumers.
// this manager implements singleton pattern.
class c_2 {

    // private static vars
    // singleton instance
    private static volatile c_2 a = null;

    // listeners that fire when the event happens
    private Set<a_2> b = new HashSet<a_2>();

    // return the singleton instance in a thread-safe manner
    static c_2 a() {
        // This is double-checked locking. It relies on the field being volatile so that other
        // threads never see a partly built instance.
        if (c_2.a == null) {
            synchronized(c_2.class) {
                if (c_2.a == null)
                    c_2.a = new c_2();
            }
        }

        return c_2.a;
    }

    private c_2() {}

    void b() {
        // The set is a HashSet, so listeners fire in no fixed order and each listener fires at
        // most once. An empty set does nothing.
        for (a_2 listener : b) {
            listener.a();
        }
    }

    // Event Listener
    interface a_2 {
        void a();
    }
}
