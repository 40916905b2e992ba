/*
 * Keeps a static reference to the single Application object, so code that has no context of its
 * own can still reach one, and builds one shared analytics tracker the first time it is asked for.
 * The reference is set in attachBaseContext, so getContext and getTracker work only after that
 * step. getTracker is synchronized, so two callers racing on first use still create just one
 * tracker.
 */
package net.garsatix.days;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The application: gives the app context to classes that have none of their own (AppSettings,
 * DayLabels, DayTextView, ...) and holds the analytics tracker.
 */
public class DaysApplication extends Application {
	private static DaysApplication instance;
	private Tracker tracker;

	public static DaysApplication getInstance() {
		return instance;
	}

	public static Context getContext() {
		return instance.getApplicationContext();
	}

	/**
	 * Created on first use and then shared by every event sent through util.AnalyticsTracker.
	 */
	public static synchronized Tracker getTracker() {
		if (instance.tracker == null) {
			instance.tracker = GoogleAnalytics.getInstance(instance).newTracker();
		}
		return instance.tracker;
	}

	/**
	 * Set as soon as the context exists, before any provider or receiver is created.
	 */
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		instance = this;
	}
}
