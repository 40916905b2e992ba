/*
 * Shows the stored days as a grid in a dialog-sized window so the user can pick the day an app
 * widget displays, then saves that choice and finishes the configuring activity. The lifecycle
 * sets things up in order: onAttach registers dayObserver on the days URI and onCreate reads the
 * widget id and its saved settings. onViewCreated then sizes the window and prepares the grid and
 * opacity bar, and onActivityCreated builds the adapter and starts loader 0. That loader queries
 * undeleted days and its cursor is swapped into the adapter, while content changes force a reload
 * through DayChangeObserver. onDetach unregisters the observer.
 */
package net.garsatix.days.appwidget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.SeekBar;

import net.garsatix.days.R;
import net.garsatix.days.ui.BaseListFragment;
import net.garsatix.days.ui.Category;
import net.garsatix.days.ui.DayCursors;
import net.garsatix.days.ui.EventType;
import net.garsatix.days.ui.Label;
import net.garsatix.days.provider.DayColumns;
import net.garsatix.days.util.DeviceUtils;
import net.garsatix.days.util.GridUtils;
import net.garsatix.days.widget.GridViewCompat;

/**
 * Lets the user choose the day an app widget shows.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SelectDayFragment extends BaseListFragment implements
        LoaderCallbacks {
    /**
     * Created in onActivityCreated, so it is still null while onViewCreated runs.
     */
    DayListAdapter dayListAdapter;
    private int appWidgetId;
    private AppWidgetSettings widgetSettings;
    /**
     * Window width computed by updateDialogSize; onViewCreated reads it to fit the grid columns,
     * so the sizing has to happen first.
     */
    private float dialogWidth;
    private SeekBar opacitySeekBar;

    /**
     * Passes the widget id through the fragment arguments, which survive recreation; onCreate
     * reads it back under the same key.
     */
    public static Fragment newInstance(int appWidgetId) {
        Fragment fragment = new SelectDayFragment();
        Bundle b = new Bundle();
        b.putInt("appWidgetId", appWidgetId);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Saves the adapter's row id at pos together with the current alpha as this widget's settings
     * and redraws the widget. It then returns RESULT_OK with EXTRA_APPWIDGET_ID, which the app
     * widget host expects from a configuration activity before it adds the widget.
     */
    private void saveDayAndFinish(int pos) {
        FragmentActivity activity = getActivity();
        long id = dayListAdapter.getItemId(pos);
        ExampleAppWidgetConfigure.saveSettings(getActivity(), appWidgetId, id, dayListAdapter.getAlpha());

        // Refresh the widget with the chosen day
        ExampleAppWidgetProvider.updateAppWidget(activity, AppWidgetManager.getInstance(activity), appWidgetId);

        Intent resultIntent = new Intent();
        resultIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        getActivity().setResult(Activity.RESULT_OK, resultIntent);
        getActivity().finish();
    }

    /**
     * Sizes the window to the screen minus minMargin on each side, capped at the max dimensions.
     * For example, a 1080-pixel-wide screen with 32-pixel margins gives 1016, which a 600-pixel
     * maxWidth cuts to 600. The width is kept in dialogWidth for the grid layout.
     */
    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void updateDialogSize() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int displayWidth, displayHeight;
        // getSize needs API 13, so older devices fall back to the deprecated getWidth and
        // getHeight.
        if (DeviceUtils.hasHoneycombMr2()) {
            Point size = new Point();
            display.getSize(size);
            displayWidth = size.x;
            displayHeight = size.y;
        } else {
            displayWidth = display.getWidth();
            displayHeight = display.getHeight();
        }

        Resources res = getResources();
        float minMargin = res.getDimension(R.dimen.select_day_dialog_min_margin);
        float maxWidth = res.getDimension(R.dimen.select_day_dialog_max_width);
        float maxHeight = res.getDimension(R.dimen.select_day_dialog_max_height);

        float width = displayWidth - (2 * minMargin);
        float height = displayHeight - (2 * minMargin);

        if (width > maxWidth) {
            width = maxWidth;
        }

        if (height > maxHeight) {
            height = maxHeight;
        }

        this.dialogWidth = width;

        getActivity().getWindow().setLayout((int)width, (int)height);
    }

    /**
     * The Handler binds to the looper of the thread that constructs the fragment, so onChange runs
     * on that thread.
     */
    private final ContentObserver dayObserver = new DayChangeObserver(this, new Handler());

    public GridViewCompat getGridView() {
        return (GridViewCompat)super.getListView();
    }

    /**
     * Called for each finished load. swapCursor hands back the old cursor without closing it,
     * leaving that to the loader, and the list animates in only when the fragment is resumed.
     */
    public void showCursor(Loader<Cursor> loader, Cursor cursor) {
        // The list should now be shown.
        ((CursorAdapter)getListAdapter()).swapCursor(cursor);

        if (isResumed()) {
            setListShown(true);
        } else {
            setListShownNoAnimation(true);
        }
    }

    @Override
    public void onListItemClick(AbsListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        saveDayAndFinish(position);
        // Reports the chosen grid position as the event value.
        track(Category.ui_action.toString(), EventType.item_select.toString(), Label.appwidget.toString(), (long)position);
    }

    /**
     * Overridden so the base list fragment works with the grid view from the layout.
     */
    @Override
    public AbsListView getListView() {
        return getGridView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter starts with no cursor until the loader delivers one; the flag makes it also
        // watch that cursor for changes.
        dayListAdapter = new DayListAdapter(getActivity(), R.layout.grid_item_day2, null,
                CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        // Reads the seek bar set up in onViewCreated, which runs first; for example, progress 75
        // gives alpha 0.75.
        dayListAdapter.setAlpha((float)opacitySeekBar.getProgress() / 100);
        setListAdapter(dayListAdapter);

        // Prepare the loader.  Either re-connect with an existing one,
        // or start a new one.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContentResolver cr = activity.getContentResolver();
        // Registered with descendants included, so changes to single-day URIs under DAYS_URI also
        // trigger a reload; onDetach removes it.
        cr.registerContentObserver(DayColumns.DAYS_URI, true, dayObserver);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appWidgetId = getArguments().getInt("appWidgetId");
        widgetSettings = ExampleAppWidgetConfigure.loadSettings(getActivity(), appWidgetId);
    }

    /**
     * Loads days not flagged deleted, highest day_sequence first, so rows added by
     * DaysProvider.insert, which get the current maximum plus one, appear at the front.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(getActivity(), DayColumns.DAYS_URI, DayCursors.getProjection(),
                "NOT day_deleted", null, "day_sequence DESC");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Tells the base fragment which views hold the progress indicator and the list, for
        // setListShown.
        setContainerIds(R.id.progressContainer, R.id.listContainer);
        return inflater.inflate(R.layout.fragment_select_day, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        getActivity().getContentResolver().unregisterContentObserver(dayObserver);
    }

    @Override
    public void onLoadFinished(
            Loader loader,
            Object data) {
        showCursor(loader, (Cursor)data);
    }

    /**
     * Drops the adapter's reference to the cursor before the loader releases it.
     */
    @Override
    public void onLoaderReset(Loader loader) {
        // Clear the data in the adapter.
        ((CursorAdapter)getListAdapter()).swapCursor(null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before applyColumnsEvenSpacing below, which reads the dialogWidth set here.
        updateDialogSize();

        GridViewCompat listView = getGridView();
        // An empty ColorDrawable is transparent, so a selected cell draws no highlight.
        listView.setSelector(new ColorDrawable());
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        opacitySeekBar = (SeekBar)view.findViewById(R.id.opacity);
        // On recreation the seek bar restores its own saved progress, so the stored opacity is
        // applied only on a fresh start.
        if (savedInstanceState == null) {
            opacitySeekBar.setProgress(widgetSettings.getOpacityPercent());
        }
        // The listener is attached after setProgress because it dereferences dayListAdapter,
        // which is still null until onActivityCreated.
        opacitySeekBar.setOnSeekBarChangeListener(new SelectDayOpacitySeekListener(this));
        // With the opacity controls hidden, the user cannot change the alpha on this screen.
        opacitySeekBar.setVisibility(View.GONE);
        view.findViewById(R.id.opacity_title).setVisibility(View.GONE);


        Resources res = getActivity().getResources();
        // Fits columns of select_day_size cells, separated by select_day_gap, into the computed
        // dialog width.
        GridUtils.applyColumnsEvenSpacing((int)dialogWidth, listView,
                res.getDimension(R.dimen.select_day_size),
                res.getDimension(R.dimen.select_day_gap));

    }
}
