/*
 * Draws each home screen widget for one stored day: it loads the widget's settings, queries that
 * day through the content resolver, and fills RemoteViews with the memo, the label, a bitmap of
 * the day count and the skin background. updateAppWidget does the drawing and is called from
 * onUpdate, onAppWidgetOptionsChanged, updateByDayId, deleteByDayId and AppWidgetSettings.save.
 * The static sizeLimit is shared by all widgets and reset on Jelly Bean and later by each update,
 * so styleViews reads the value set for the widget being drawn. Enabling and disabling also switch
 * a broadcast receiver and a scheduled alarm.
 */
package net.garsatix.days.appwidget;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import java.text.ParseException;

import net.garsatix.days.DaysApplication;
import net.garsatix.days.DebugLog;
import net.garsatix.days.R;
import net.garsatix.days.receiver.AlarmReceiver;
import net.garsatix.days.provider.DayColumns;
import net.garsatix.days.ui.DayCursors;
import net.garsatix.days.ui.Skin;
import net.garsatix.days.util.DayLabels;
import net.garsatix.days.util.DeviceUtils;
import net.garsatix.days.widget.DayTextView;

/**
 * Implementation of App Widget functionality.
 */
public class ExampleAppWidgetProvider extends AppWidgetProvider {
    /**
     * Size cap in dp for the day view; sizeLimit starts here and drops to a smaller widget's size.
     */
    private static int defaultSize = 64;
    private static int sizeLimit = defaultSize;

    private final static float dayWidth;
    private final static float dayHeight;
    private final static float dayTextSize;

    static {
        // Runs when the class loads, so the application instance must already exist; these pixel
        // sizes apply when no widget size is known.
        final Resources res = DaysApplication.getInstance().getResources();
        dayWidth = res.getDimension(R.dimen.appwidget_day_width);
        dayHeight = res.getDimension(R.dimen.appwidget_day_height);
        dayTextSize = res.getDimension(R.dimen.appwidget_day);
    }

    private static float dpToPx(float dp) {
        // Converts dp to pixels with the device density, e.g. 64 dp at density 2.0 gives 128 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp,
                DaysApplication.getInstance().getResources().getDisplayMetrics());
    }

    public static Bitmap createResourceBitmap(Context context, int dp, final int bg) {
        final int length = (int) dpToPx(dp);
        View view = new View(context);
        view.setBackgroundResource(bg);
        // The view is laid out as a fixed square of length px and its drawing cache becomes the
        // returned bitmap, so the background is stretched to that square.
        view.measure(0, 0);
        view.layout(0, 0, length, length);
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    private static Bitmap createDrawableBitmap(Context context, int dp, final Drawable bg) {
        final int length = (int) dpToPx(dp);
        View view = new View(context);
        // Same square rendering as createResourceBitmap, but from a drawable the caller has
        // prepared, such as one with its alpha already set.
        view.setBackgroundDrawable(bg);
        view.measure(0, 0);
        view.layout(0, 0, length, length);
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    public static Bitmap createDayTextBitmap(String text, final int color, int dp) {
        float width;
        float height;
        float size;
        if (0 < dp) {
            // Sizes follow the width: at density 1.0, 100 dp gives a 100 by 23 px bitmap and a
            // text size of 28.75 px.
            width = dpToPx(dp);
            height = 0.23f * width;
            size = 1.25f * height;
        } else {
            // With no known widget size, the fixed dimensions read at class load are used.
            width = dayWidth;
            height = dayHeight;
            size = dayTextSize;
        }

        Bitmap bitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Typeface typeface = DayTextView.getDayTypeface();
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setTextSize(size);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(typeface);

        // Text is centered horizontally with its baseline at 95% of the height, so it nearly fills
        // the bitmap.
        canvas.drawText("" + text, (int) (width / 2), (int) (height * 0.95f), paint);

        return bitmap;
    }

    public static void updateByDayId(Context context, long dayId) {
        DebugLog.logFormat("updateByDayId: %d", dayId);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] allAppWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, ExampleAppWidgetProvider.class));
        // Redraws every widget of this provider whose stored day id matches; the others are left
        // as they are.
        for (int appWidgetId : allAppWidgetIds) {
            if (ExampleAppWidgetConfigure.loadDayId(context, appWidgetId) == dayId) {
                // Instruct the widget manager to update the widget
                updateAppWidget(context, appWidgetManager, appWidgetId);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        DebugLog.logFormat("updateAppWidget appWidgetId=%d", appWidgetId);

        AppWidgetSettings settings = ExampleAppWidgetConfigure.loadSettings(context, appWidgetId);

        // Stays 0 before Jelly Bean, where widget options are unavailable, which selects the fixed
        // layout and fixed sizes.
        int dayViewHeight = 0;
        if (DeviceUtils.hasJellyBean()) {
            Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);
            // Takes the smaller of the minimum width and maximum height in dp, e.g. 110 and 80
            // give 80, and caps sizeLimit at 64, so the padding terms in styleViews are never
            // negative.
            dayViewHeight = Math.min(options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH),
                    options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT));
            sizeLimit = Math.min(defaultSize, dayViewHeight);

            Log.d("ExamAppWidgetProvider", "appwidget size: " + dayViewHeight);
        }

        int layoutId = dayViewHeight > 0 ? R.layout.appwidget_item_day_resize :
                R.layout.appwidget_item_day;

        RemoteViews dayViews = new RemoteViews(context.getPackageName(), layoutId);
        dayViews.setTextViewText(R.id.memo, context.getString(R.string.loading));
        // Pushes a loading state first so the widget shows something while the query runs; the
        // same RemoteViews is then filled and pushed again.
        appWidgetManager.updateAppWidget(appWidgetId, dayViews);

        if (!bindDayViews(context, settings, dayViews, dayViewHeight)) {
            // Reached for a day id below 1, a cursor that could not be opened, or an empty result.
            dayViews.setTextViewText(R.id.memo, context.getString(R.string.failed_to_load));
        }

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, dayViews);
    }

    private static void styleViews(Context context, RemoteViews dayViews, int dp, Skin skin) {
        dayViews.setImageViewBitmap(R.id.skin, createResourceBitmap(context, dp, skin.getBackgroundRes()));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Text sizes grow with the widget: at 80 dp the memo gets 9.6 dp and the status 7.4
            // dp.
            dayViews.setTextViewTextSize(R.id.memo, TypedValue.COMPLEX_UNIT_DIP, 6 + 0.045f *dp);
            dayViews.setTextViewTextSize(R.id.status, TypedValue.COMPLEX_UNIT_DIP, 5 + 0.03f *dp);
            // Padding grows only past sizeLimit: at 80 dp with sizeLimit 64, the memo's bottom
            // padding is 2.3 dp and the status's top padding 1.96 dp, each truncated to whole
            // pixels.
            dayViews.setViewPadding(R.id.memo, 0, 0, 0,
                    (int) dpToPx(1.5f + 0.05f * (dp - sizeLimit)));
            dayViews.setViewPadding(R.id.status, 0, (int) dpToPx(1 + 0.06f * (dp - sizeLimit)), 0, 0);
        }
    }

    private static boolean bindDayViews(Context context, AppWidgetSettings settings, RemoteViews dayViews, int dp) {
        final long dayId = settings.getDayId();
        // A day id below 1 means the widget has no day, as after clearSettings.
        if (dayId < 1) return false;

        final int appWidgetId = settings.getAppWidgetId();
        final int alpha = settings.getAlpha();

        Cursor cursor = context.getContentResolver().query(
                DayColumns.buildUriForId(dayId),
                DayCursors.getProjection(), null, null, null);
        // Needs at least one row and uses only the first.
        if (cursor != null
                && 0 < cursor.getCount()
                && cursor.moveToNext()) {
            try {
                String memo = DayCursors.getMemo(cursor);
                Skin skin = Skin.getSkin(DayCursors.getStyleId(cursor));
                boolean isStartOneEnabled = DayCursors.isStartOneEnabled(cursor);
                int days = 0;
                try {
                    // A date that fails to parse is logged and shown as a count of 0.
                    days = DayCursors.getDaysFromToday(cursor);
                } catch (ParseException e) {
                    DebugLog.logException(e);
                }
                dayViews.setTextViewText(R.id.memo, memo);
                dayViews.setTextViewText(R.id.status, DayLabels.getLabel(days, isStartOneEnabled));
                dayViews.setTextColor(R.id.memo, skin.getMemoColor());
                dayViews.setTextColor(R.id.status, skin.getStatusColor());
                dayViews.setImageViewBitmap(R.id.days, createDayTextBitmap(DayLabels.getDayCountText(days, isStartOneEnabled),
                        skin.getDaysColor(), dp));
                if (DeviceUtils.hasHoneycomb()) {
                    // Calls setAlpha on the skin view by name, e.g. opacity 0.5 gives 127.
                    dayViews.setInt(R.id.skin, "setAlpha", alpha);
                }
                // Resized layouts render the background as a bitmap of the widget's size; the
                // fixed layout uses the resource directly, or on older systems a bitmap with the
                // alpha baked in, because the setAlpha call above runs only from Honeycomb on.
                if (0 < dp) {
                    styleViews(context, dayViews, dp, skin);
                } else {
                    if (DeviceUtils.hasHoneycomb()) {
                        dayViews.setImageViewResource(R.id.skin, skin.getBackgroundRes());
                    } else {
                        Drawable background = context.getResources().getDrawable(skin.getBackgroundRes());
                        background.setAlpha(alpha);
                        dayViews.setImageViewBitmap(R.id.skin, createDrawableBitmap(context, sizeLimit, background));
                    }
                }

                Intent intent = new Intent(context, OpacitySettingActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                // A per-widget data URI keeps the intents of different widgets distinct, so with
                // the shared request code 0, FLAG_UPDATE_CURRENT does not overwrite another
                // widget's extras.
                intent.setData(Uri.parse("days://appwidgets/" + appWidgetId));
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                dayViews.setOnClickPendingIntent(R.id.item,
                        PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

                return true;
            } finally {
                // Closes the cursor on every path, including exceptions thrown while binding.
                if (cursor != null) cursor.close();
            }
        } else {
            if (cursor != null) cursor.close();
            return false;
        }
    }

    public static void deleteByDayId(Context context, long dayId) {
        DebugLog.logFormat("deleteByDayId: %d", dayId);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] allAppWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, ExampleAppWidgetProvider.class));
        // Each widget tied to the removed day is redrawn after clearing, and it then shows the
        // failure message because its day id reads as 0.
        for (int appWidgetId : allAppWidgetIds) {
            if (ExampleAppWidgetConfigure.loadDayId(context, appWidgetId) == dayId) {
                // 설정을 삭제
                ExampleAppWidgetConfigure.clearSettings(context, appWidgetId);
                // Instruct the widget manager to update the widget
                updateAppWidget(context, appWidgetManager, appWidgetId);
            }
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        // Redraws after a resize so the layout, text sizes and padding follow the new options.
        updateAppWidget(context, appWidgetManager, appWidgetId);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        DebugLog.logVerbose("onDeleted");

        for (int appWidgetId : appWidgetIds) {
            // Removes both stored values, so no preferences remain for deleted widgets.
            ExampleAppWidgetConfigure.clearSettings(context, appWidgetId);
        }
    }

    @Override
    public void onDisabled(Context context) {
        DebugLog.logVerbose("onDisabled");

        // Enter relevant functionality for when the last widget is disabled
        ComponentName receiver = new ComponentName(context, ExampleBroadcastReceiver.class);
        PackageManager pm = context.getPackageManager();
        // Runs once no widget of this provider remains; onEnabled turns the receiver back on and
        // schedules the alarm again.
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);

        AlarmReceiver.cancelAlarm(context);
    }

    @Override
    public void onEnabled(Context context) {
        DebugLog.logVerbose("onEnabled");

        // Enter relevant functionality for when the first App Widget is created
        ComponentName receiver = new ComponentName(context, ExampleBroadcastReceiver.class);
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);

        AlarmReceiver.scheduleAlarm(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        DebugLog.logVerbose("onUpdate");

        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }
}
