/*
 * Answers API level and screen size checks from Build.VERSION.SDK_INT and the application's
 * configuration. It also sets a view's alpha, with a fallback for levels before Honeycomb.
 */
package net.garsatix.days.util;

import android.annotation.TargetApi;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.view.animation.AlphaAnimation;

import net.garsatix.days.DaysApplication;

/**
 * Platform level and device checks.
 */
public class DeviceUtils {
	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean hasHoneycombMr2() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2;
	}

	public static boolean hasJellyBean() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

	/**
	 * Vector drawables are drawn by the platform from Lollipop on.
	 */
	public static boolean hasNativeVectorSupport() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	/**
	 * Large and extra-large screens, e.g. a 7" or 10" tablet.
	 */
	public static boolean isTablet() {
		// Reads the configuration through DaysApplication.getContext(). The mask keeps just the
		// size bits, so LARGE and XLARGE pass the comparison and SMALL, NORMAL and UNDEFINED do
		// not.
		int size = DaysApplication.getContext().getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * The +-N days dialog is built on NumberPicker, which exists from Honeycomb on.
	 */
	public static boolean isAddDayAllowed() {
		return hasHoneycomb();
	}

	/**
	 * alpha 0..1; below Honeycomb a kept AlphaAnimation stands in for View.setAlpha.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void setAlpha(View view, float alpha) {
		if (hasHoneycomb()) {
			view.setAlpha(alpha);
		} else {
			AlphaAnimation animation = new AlphaAnimation(alpha, alpha);
			// A zero duration with fillAfter applies the end alpha at once and keeps it; any other
			// animation later started on the view replaces it.
			animation.setDuration(0);
			animation.setFillAfter(true);
			view.startAnimation(animation);
		}
	}
}
