package net.garsatix.days.ui;

import android.support.v4.app.Fragment;

import net.garsatix.days.util.AnalyticsTrackerUtils;

/**
 * Fragment that sends analytics events directly. The value may be null.
 */
public class TrackingFragment extends Fragment implements AnalyticsTracker {
    @Override
    public void track(String category, String action, String label, Long value) {
        AnalyticsTrackerUtils.trackEventWithValue(category, action, label, value);
    }
}
