/*
 * Support fragment that implements AnalyticsTracker by passing each event to the util-package
 * tracker's trackEventWithValue.
 */
package net.garsatix.days.ui;

import android.support.v4.app.Fragment;


public class TrackingFragment extends Fragment implements AnalyticsTracker {
    @Override
    public void track(String category, String action, String label, Long value) {
        net.garsatix.days.util.AnalyticsTracker.trackEventWithValue(category, action, label, value);
    }
}
