// Stand-in for Google Analytics' GoogleAnalytics; counts activity starts and stops, sends nothing.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final Tracker tracker = new Tracker();
    private int starts;
    private int stops;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public synchronized void reportActivityStart(Activity activity) {
        starts++;
    }

    public synchronized void reportActivityStop(Activity activity) {
        stops++;
    }

    /**
     * Takes no tracking id and returns one shared tracker, whereas the library's newTracker takes
     * a tracking id or a config resource.
     */
    public Tracker newTracker() {
        return tracker;
    }
}
