package net.garsatix.days.util;

import net.garsatix.days.DaysApplication;
import net.garsatix.days.R;

public class DayLabels {
	public static String getLabel(int value, boolean day) {
		return DaysApplication.getContext().getString(getLabelResId(value, day));
	}
	
	public static int getLabelResId(int value, boolean day) {
		// 0 gives day or d_day. Negative values give days or ago, and positive values always give
		// remaining.
		return value == 0 ? (day ? R.string.day : R.string.d_day) : (value < 0 ? (day ? R.string.days : R.string.ago) : R.string.remaining);
	}
	
	public static String getDayCountText(int value, boolean day) {
		// Day mode counts inclusively: 0 shows "1" and -4 shows "5". Otherwise 0 shows "D", and
		// other values show their absolute value.
		return day ? (value <= 0 ? "" + Math.abs(value - 1) : "" + value) : (value == 0 ? "D" : "" + Math.abs(value));
	}
}
