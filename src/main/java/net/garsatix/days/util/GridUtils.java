package net.garsatix.days.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.widget.GridView;

public class GridUtils {
	public static int applyDpColumns(float gridWidth, GridView gridView, float columnWidthInDp,
			float minSpacingInDp) {
		// No dp conversion happens; every value is taken in gridWidth's units. For example, width
		// 360, column 100 and spacing 10 give 350/110 = 3 columns, each (360-30-10)/3 = 106.
		int columns = (int) ((gridWidth - minSpacingInDp) / (columnWidthInDp + minSpacingInDp));
		int columnWidthInPx = (int) ((gridWidth - (columns * minSpacingInDp) - minSpacingInDp) / (float) columns);
		int spacingInPx = (int) (minSpacingInDp);
		gridView.setNumColumns(columns);
		gridView.setColumnWidth(columnWidthInPx);
		gridView.setHorizontalSpacing(spacingInPx);
		gridView.setVerticalSpacing(spacingInPx);
		gridView.setPadding(spacingInPx, gridView.getPaddingTop(), spacingInPx, gridView.getPaddingBottom());
		return columnWidthInPx;
	}
	
	public static int applyPxColumns(int gridWidth, GridView gridView, float columnWidthInDp,
			float minSpacingInDp) {
		int columns = (int) ((gridWidth - minSpacingInDp) / (columnWidthInDp + minSpacingInDp));
		int columnWidthInPx = (int) ((gridWidth - (columns * minSpacingInDp) - minSpacingInDp) / (float) columns);
		// Spreads the leftover width over columns+1 gaps. In the same example, (360-318)/4 = 10.
		int spacing = (gridWidth - columns * columnWidthInPx) / (columns + 1);
		gridView.setNumColumns(columns);
		gridView.setColumnWidth(columnWidthInPx);
		gridView.setHorizontalSpacing(spacing);
		gridView.setVerticalSpacing(spacing);
		gridView.setPadding(spacing, spacing, spacing, spacing);
		return columnWidthInPx;
	}
	
	@TargetApi(13)
	public static int getScreenWidth(Context context) {
		// The context must be an Activity, or this throws ClassCastException. Before API 13 the
		// width comes from getWidth().
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
		if (!DeviceUtils.hasHoneycombMr2()) {
			return display.getWidth();
		}
		Point size = new Point();
		display.getSize(size);
		return size.x;
	}
	
	public static int fitGridToScreen(GridView gridView, float columnWidthInDp,
			float minSpacingInDp) {
		int screenWidth = getScreenWidth(gridView.getContext());
		return applyDpColumns(screenWidth, gridView, columnWidthInDp, minSpacingInDp);
	}
}
