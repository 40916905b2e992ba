/*
 * Reloads the select-day list whenever day data changes. On a content change it forces loader 0 of
 * the given fragment to reload, but only while the fragment is attached to an activity.
 */
package net.garsatix.days.appwidget;

import android.database.ContentObserver;
import android.os.Handler;
import android.support.v4.content.Loader;

class DayChangeObserver extends ContentObserver {
    final SelectDayFragment fragment;

    DayChangeObserver(SelectDayFragment fragment, Handler handler) {
        super(handler);
        this.fragment = fragment;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (fragment.getActivity() != null) {
            Loader<Object> loader = fragment.getLoaderManager().getLoader(0);
            if (loader != null) {
                loader.forceLoad();
            }
        }
    }
}
