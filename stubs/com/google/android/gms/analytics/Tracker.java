// Stand-in for Google Analytics' Tracker; keeps sent hits in memory.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

    Tracker() {
    }

    /** Sends a hit: keeps a copy of it. */
    public synchronized void send(Map<String, String> hit) {
        hits.add(new HashMap<String, String>(hit));
    }

    public synchronized List<Map<String, String>> getHits() {
        return new ArrayList<Map<String, String>>(hits);
    }
}
