package net.garsatix.days.util;

import net.garsatix.days.DaysApplication;
import net.garsatix.days.R;

public class DayLabels {
	public static String getLabel(int days, boolean startOne) {
		return DaysApplication.getContext().getString(getLabelResId(days, startOne));
	}
	
	public static int getLabelResId(int days, boolean startOne) {
		// 0 gives day or d_day. Negative values give days or ago, and positive values always give
		// remaining.
		return days == 0 ? (startOne ? R.string.day : R.string.d_day) : (days < 0 ? (startOne ? R.string.days : R.string.ago) : R.string.remaining);
	}
	
	public static String getDayCountText(int days, boolean startOne) {
		// Counting from one is inclusive: 0 shows "1" and -4 shows "5". Otherwise 0 shows "D",
		// and other values show their absolute value.
		return startOne ? (days <= 0 ? "" + Math.abs(days - 1) : "" + days) : (days == 0 ? "D" : "" + Math.abs(days));
	}
}
