/*
 * Hosts the day picker shown when a widget is placed, and holds the static preference helpers that
 * store each widget's day id and opacity under per-widget keys. onCreate requires a widget id in
 * the launch extras, then adds SelectDayFragment for that id unless a fragment is already in the
 * content container, as after a recreation. The window flags let touches outside reach
 * onTouchEvent, which closes the screen.
 */
package net.garsatix.days.appwidget;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.WindowManager;

import net.garsatix.days.R;
import net.garsatix.days.ui.BaseTrackingActivity;
import net.garsatix.days.util.DeviceUtils;

/**
 * The configuration screen for the {@link ExampleAppWidgetProvider ExampleAppWidgetProvider} AppWidget.
 */
public class ExampleAppWidgetConfigure extends BaseTrackingActivity {
    /**
     * Reads both values once at construction; later preference changes need a new call.
     */
    static AppWidgetSettings loadSettings(Context context, int appWidgetId) {
        return new AppWidgetSettings(context, appWidgetId);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setupWindow() {
        // Together these flags let outside touches pass through the window and arrive here as
        // ACTION_OUTSIDE events.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

        if (DeviceUtils.hasHoneycomb()) {
            setFinishOnTouchOutside(true);
        }
    }

    static void saveSettings(Context context, int appWidgetId, long dayId, float opacity) {
        SharedPreferences.Editor editor = context.getSharedPreferences("ExampleAppWidgetProvider", Context.MODE_PRIVATE).edit();
        // Keys append the widget id to fixed prefixes, so widget 7 uses prefix_7 and
        // prefix_opacity7; apply writes in the background.
        editor.putLong("prefix_" + appWidgetId, dayId);
        editor.putFloat("prefix_opacity" + appWidgetId, opacity);
        editor.apply();
    }

    static long loadDayId(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences("ExampleAppWidgetProvider", Context.MODE_PRIVATE);
        // Returns 0 when nothing is stored for this widget, which bindDayViews treats as no day.
        return prefs.getLong("prefix_" + appWidgetId, 0);
    }

    static void clearSettings(Context context, int appWidgetId) {
        SharedPreferences.Editor editor = context.getSharedPreferences("ExampleAppWidgetProvider", Context.MODE_PRIVATE).edit();
        editor.remove("prefix_" + appWidgetId);
        editor.remove("prefix_opacity" + appWidgetId);
        editor.apply();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupWindow();
        setTitle(R.string.title_select_day);

        // The result stays canceled unless later code sets another one before the screen finishes.
        setResult(RESULT_CANCELED);

        // An intent without extras also ends in the exception below.
        int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            throw new IllegalArgumentException("invaild appwidget_id");
        }

        FragmentManager fm = getSupportFragmentManager();
        // Skips adding when the fragment survived a recreation, so no second copy stacks up.
        if (fm.findFragmentById(android.R.id.content) == null) {
            Fragment f = SelectDayFragment.newInstance(appWidgetId);
            fm.beginTransaction().add(android.R.id.content, f).commit();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch outside the window closes the screen
        if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
            finish();
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }
}
