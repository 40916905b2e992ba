/*
 * Keeps four user preferences in one process-wide instance: grid or list view, sort option, last
 * manual sync time and status bar pinning. They are read once from the default SharedPreferences
 * when the class loads. Getters return the cached fields. Each setter updates its field and then
 * writes it back with apply(), so the disk write happens asynchronously. The sort option is an int
 * where 0 is manual, 1 is by date and 2 uses DayColumns.DAY_ORDER, and it is turned into an ORDER
 * BY clause or a key string.
 */
package net.garsatix.days;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Calendar;

import net.garsatix.days.provider.DayColumns;

public class AppSettings {
	/**
	 * Must stay above instance: static fields initialize in text order, and the constructor reads
	 * prefs.
	 */
	private static final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(DaysApplication.getContext());
	
	private static final AppSettings instance = new AppSettings();
	public static AppSettings getInstance() {
		return instance;
	}
	
	private AppSettings() {
		gridView = prefs.getBoolean("is_grid_view_type", true);
		sortOption = prefs.getInt("sort_option", 0);
		manualSyncTime = prefs.getLong("manual_sync_time", 0L);
		fixedOnStatusBar = prefs.getBoolean("is_fixed_on_status_bar", false);
	}
	
	private boolean gridView;
	private int sortOption;
	private long manualSyncTime;
	private boolean fixedOnStatusBar;
	
	public void setSortOption(int sortOption) {
		this.sortOption = sortOption;
		prefs.edit().putInt("sort_option", sortOption).apply();
	}
	
	public void setFixedOnStatusBar(boolean fixedOnStatusBar) {
		this.fixedOnStatusBar = fixedOnStatusBar;
		prefs.edit().putBoolean("is_fixed_on_status_bar", fixedOnStatusBar).apply();
	}
	
	public boolean isFixedOnStatusBar() {
		return fixedOnStatusBar;
	}
	
	public long getManualSyncTime() {
		return manualSyncTime;
	}
	
	public void recordManualSync() {
		manualSyncTime = Calendar.getInstance().getTimeInMillis();
		prefs.edit().putLong("manual_sync_time", manualSyncTime).apply();
	}
	
	public boolean isGridView() {
		return gridView;
	}
	
	public void toggleGridView() {
		gridView = !gridView;
		prefs.edit().putBoolean("is_grid_view_type", gridView).apply();
	}
	
	public int getSortOption() {
		return sortOption;
	}
	
	public boolean isManualSort() {
		return sortOption == 0;
	}
	
	public String getSortOrderClause() {
		String sortOrder;
		switch(sortOption) {
		case 0:
			sortOrder = "day_sequence DESC";
			break;
		case 1:
			sortOrder = "day_date ASC";
			break;
		case 2:
			sortOrder = DayColumns.DAY_ORDER;
			break;
		// Any unknown sort value, such as a stale 5 in storage, falls back to manual order.
		default:
			sortOrder = "day_sequence DESC";
		}
		return sortOrder;
	}
	
	public String getSortKey() {
		String sortKey;
		switch (sortOption) {
		case 0:
			sortKey = "manual";
			break;
		case 1:
			sortKey = "date";
			break;
		case 2:
			sortKey = "coming-d-day";
			break;
		default:
			sortKey = "manual";
		}
		return sortKey;
	}
}
