/*
 * Forces the fragment's loader 0 to reload whenever the observed content changes, so the list
 * refreshes after edits made anywhere.
 */
package net.garsatix.days.ui;

import android.database.ContentObserver;
import android.os.Handler;
import android.support.v4.content.Loader;

class DaysChangeObserver extends ContentObserver {
    final DaysListFragment fragment;

    DaysChangeObserver(DaysListFragment fragment, Handler handler) {
        super(handler);
        this.fragment = fragment;
    }

    @Override
    public void onChange(boolean selfChange) {
        // Skips the reload once the fragment is no longer attached to an activity.
        if (fragment.getActivity() != null) {
            Loader loader = fragment.getLoaderManager().getLoader(0);
            if (loader != null) {
                loader.forceLoad();
            }
        }
    }
}
