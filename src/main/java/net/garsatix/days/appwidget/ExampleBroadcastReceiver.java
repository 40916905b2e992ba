/*
 * Redraws every placed widget of ExampleAppWidgetProvider whenever this receiver gets a broadcast.
 * It looks up that provider's widget ids and calls updateAppWidget for each one.
 */
package net.garsatix.days.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Enabled only while widgets exist. A date, time or time-zone change moves every count, so every
 * widget is redrawn.
 */
public class ExampleBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // With no widget placed the array is empty and the loop does nothing.
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, ExampleAppWidgetProvider.class));
        for (int appWidgetId : appWidgetIds) {
            ExampleAppWidgetProvider.updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }
}
