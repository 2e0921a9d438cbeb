package com.galdelia.android;

import java.util.HashSet;
import java.util.Set;

// this is designed to be lightweight, single-instance, event dispatcher
// for multiple consumers.
// this manager implements singleton pattern.
class EventDispatcher {

    // private static vars
    // singleton instance
    private static volatile EventDispatcher instance = null;

    // listeners that fire when the event happens
    private Set<Listener> listeners = new HashSet<Listener>();

    // return the singleton instance in a thread-safe manner
    static EventDispatcher getInstance() {
        // This is double-checked locking. It relies on the field being volatile so that other
        // threads never see a partly built instance.
        if (EventDispatcher.instance == null) {
            synchronized(EventDispatcher.class) {
                // Checked again under the lock, because another thread may have built the instance
                // while this one waited.
                if (EventDispatcher.instance == null)
                    EventDispatcher.instance = new EventDispatcher();
            }
        }

        return EventDispatcher.instance;
    }

    /**
     * Private, so getInstance is the only way to get one.
     */
    private EventDispatcher() {}

    void fireEvent() {
        // The set is a HashSet, so listeners fire in no fixed order and each listener fires at
        // most once. An empty set does nothing.
        for (Listener listener : listeners) {
            // Listeners run on the thread that calls fireEvent.
            listener.onEvent();
        }
    }

    // Event Listener
    interface Listener {
        void onEvent();
    }
}
