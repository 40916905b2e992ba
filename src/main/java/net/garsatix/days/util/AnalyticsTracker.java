package net.garsatix.days.util;

import com.google.android.gms.analytics.j;

import net.garsatix.days.DaysApplication;
import net.garsatix.days.DebugLog;

public class AnalyticsTracker {
	public static void trackEvent(String category, String action,
			String label) {
		// The event is sent without a value.
		trackEventWithValue(category, action, label, null);
	}

	public static void trackEventWithValue(String category, String action,
			String label, Long value) {
		j t = new j().a(category).b(action).c(label);
		if (value != null) {
			t.a(value.longValue());
		}
		DaysApplication.getTracker().a(t.a());
		DebugLog.logWarning(String.format("track event: %s, %s, %s, %s", category, action, label, ""+value));
	}
}
