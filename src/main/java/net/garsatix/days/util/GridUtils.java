/*
 * Sizes a GridView's columns to fit a given width. The column count is how many columnWidth cells
 * plus gaps fit, and the leftover width goes into each item. fitGridToScreen measures the display
 * and applies the fixed-spacing layout.
 */
package net.garsatix.days.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.widget.GridView;

public class GridUtils {
	public static int applyColumnsFixedSpacing(float gridWidth, GridView gridView, float columnWidth,
			float minSpacing) {
		// For example, width 1080, column 300 and spacing 20 give (1080 - 20) / 320 = 3 columns
		// and (1080 - 60 - 20) / 3 = 333 pixels per item.
		int columns = (int) ((gridWidth - minSpacing) / (columnWidth + minSpacing));
		int itemWidth = (int) ((gridWidth - (columns * minSpacing) - minSpacing) / (float) columns);
		int spacing = (int) (minSpacing);
		gridView.setNumColumns(columns);
		gridView.setColumnWidth(itemWidth);
		gridView.setHorizontalSpacing(spacing);
		gridView.setVerticalSpacing(spacing);
		gridView.setPadding(spacing, gridView.getPaddingTop(), spacing, gridView.getPaddingBottom());
		return itemWidth;
	}
	
	public static int applyColumnsEvenSpacing(int gridWidth, GridView gridView, float columnWidth,
			float minSpacing) {
		int columns = (int) ((gridWidth - minSpacing) / (columnWidth + minSpacing));
		int itemWidth = (int) ((gridWidth - (columns * minSpacing) - minSpacing) / (float) columns);
		// Spreads the pixels left after the items evenly over the columns + 1 gaps; with 3 items
		// of 333 in 1080, that is 81 / 4 = 20.
		int spacing = (gridWidth - columns * itemWidth) / (columns + 1);
		gridView.setNumColumns(columns);
		gridView.setColumnWidth(itemWidth);
		gridView.setHorizontalSpacing(spacing);
		gridView.setVerticalSpacing(spacing);
		gridView.setPadding(spacing, spacing, spacing, spacing);
		return itemWidth;
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public static int getScreenWidth(Context context) {
		// The context must be an Activity; the cast fails otherwise.
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
		if (!DeviceUtils.hasHoneycombMr2()) {
			return display.getWidth();
		}
		Point size = new Point();
		display.getSize(size);
		return size.x;
	}
	
	public static int fitGridToScreen(GridView gridView, float columnWidth,
			float minSpacing) {
		int screenWidth = getScreenWidth(gridView.getContext());
		return applyColumnsFixedSpacing(screenWidth, gridView, columnWidth, minSpacing);
	}
}
