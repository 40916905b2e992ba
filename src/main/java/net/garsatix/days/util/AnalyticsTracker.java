/*
 * Builds a Google Analytics event hit from category, action and label, sends it through the
 * application's tracker, and passes a summary line to DebugLog.logWarning.
 */
package net.garsatix.days.util;

import com.google.android.gms.analytics.HitBuilders;

import net.garsatix.days.DaysApplication;
import net.garsatix.days.DebugLog;

public class AnalyticsTracker {
	public static void trackEvent(String category, String action,
			String label) {
		trackEventWithValue(category, action, label, null);
	}

	public static void trackEventWithValue(String category, String action,
			String label, Long value) {
		HitBuilders.EventBuilder event = new HitBuilders.EventBuilder()
				.setCategory(category).setAction(action).setLabel(label);
		// A null value leaves the event without one, which is how trackEvent sends hits with no
		// value.
		if (value != null) {
			event.setValue(value.longValue());
		}
		DaysApplication.getTracker().send(event.build());
		DebugLog.logWarning(String.format("track event: %s, %s, %s, %s", category, action, label, ""+value));
	}
}
