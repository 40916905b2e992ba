/*
 * Holds one widget's chosen day id and background opacity, read once in the constructor from the
 * same preference keys that ExampleAppWidgetConfigure writes and clears. Only the opacity can be
 * changed; save then persists both values and redraws that widget.
 */
package net.garsatix.days.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;

class AppWidgetSettings {
    private Context context;
    private int appWidgetId;
    private long dayId;
    private float opacity;

    public AppWidgetSettings(Context context, int appWidgetId) {
        this.context = context;
        this.appWidgetId = appWidgetId;
        SharedPreferences prefs = context.getSharedPreferences("ExampleAppWidgetProvider", Context.MODE_PRIVATE);
        // A missing entry gives day id 0, which bindDayViews treats as no day and shows as a load
        // failure.
        dayId = prefs.getLong("prefix_" + appWidgetId, 0);
        opacity = prefs.getFloat("prefix_opacity" + appWidgetId, 1.0f);
    }

    public int getAppWidgetId() {
        return appWidgetId;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public long getDayId() {
        return dayId;
    }

    public float getOpacity() {
        return opacity;
    }

    public int getOpacityPercent() {
        // Truncates toward zero, so 0.5 gives 50; the opacity dialog starts its seek bar at this
        // value.
        return (int) (getOpacity() * 100.0f);
    }

    public int getAlpha() {
        // Maps opacity 0..1 to a 0..255 alpha, so 0.5 gives 127 after truncation.
        return (int) (255 * getOpacity());
    }

    public void save() {
        ExampleAppWidgetConfigure.saveSettings(context, appWidgetId, dayId, opacity);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ExampleAppWidgetProvider.updateAppWidget(context, appWidgetManager, getAppWidgetId());
    }

    @Override
    public String toString() {
        return String.format("appWidgetId: %d, dayId %d, opacity: %f", appWidgetId, dayId, opacity);
    }
}
