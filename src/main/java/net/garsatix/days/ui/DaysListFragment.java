/*
 * Shows the saved days in a RecyclerView, as a grid or a list chosen by the fragment arguments.
 * Loader 0 supplies non-deleted rows in the configured sort order; the cursor goes into a
 * DayListAdapter that a CursorRecyclerAdapter wraps for the RecyclerView. onViewCreated must run
 * before onActivityCreated, which sets the adapter on the view found there. In list mode an
 * ItemTouchHelper adds swipe-to-delete and drag reordering, and an action mode toggles drag
 * handles; in grid mode a long press toggles a selected item.
 */
package net.garsatix.days.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import net.garsatix.days.AppSettings;
import net.garsatix.days.R;
import net.garsatix.days.provider.DayColumns;
import net.garsatix.days.ui.holder.ViewHolderCallback;
import net.garsatix.days.util.AnalyticsTracker;
import net.garsatix.days.util.DeviceUtils;

public class DaysListFragment extends TrackingFragment implements
        LoaderManager.LoaderCallbacks, ViewHolderCallback, ItemEventCallbacks {

    /**
     * The Handler binds to the constructing thread's looper, so onChange runs there; registered in
     * onAttach and unregistered in onDetach.
     */
    private final ContentObserver dayObserver = new DaysChangeObserver(this, new Handler());
    DayListAdapter adapter;
    CursorRecyclerAdapter wrapperAdapter;
    /**
     * True for the grid layout; set only in onCreate from the arguments.
     */
    private boolean gridType;
    private ActionMode actionMode;
    private DividerItemDecoration divider;
    private RecyclerView recyclerView;
    private ItemTouchHelper touchHelper;
    private SwipeDeleteCallback dragCallback;

    @TargetApi(13)
    private int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int deviceWidth;
        if (DeviceUtils.hasHoneycombMr2()) {
            Point size = new Point();
            display.getSize(size);
            deviceWidth = size.x;
        } else {
            deviceWidth = display.getWidth();
        }
        return deviceWidth;
    }

    public static DaysListFragment newInstance() {
        Bundle args = new Bundle();
        // The grid setting is captured at creation, so a later change takes effect only in a new
        // instance.
        args.putBoolean("grid_type", AppSettings.getInstance().isGridView());
        DaysListFragment fragment = new DaysListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void toggleActionMode() {
        // Only the list adapter supports edit mode; with the grid adapter this does nothing.
        if (adapter instanceof DaysCursorAdapter) {
            boolean isEditMode = ((DaysCursorAdapter) adapter).isEditMode();
            // Starts the action mode when not editing, and its callback turns edit mode on; when
            // editing, finishing the mode lets onDestroyActionMode turn it off.
            if (!isEditMode) {
                ActionModeCallback callback = new ActionModeCallback((DaysCursorAdapter) adapter);
                AppCompatActivity activity = (AppCompatActivity) getActivity();
                actionMode = activity.startSupportActionMode(callback);
            } else if (actionMode != null) {
                actionMode.finish();
            }
        }
    }

    private void refreshTouchHelper() {
        if (recyclerView != null) {
            // Grid mode detaches the helper so no swipe or drag gestures apply.
            if (gridType) {
                if (touchHelper != null) {
                    touchHelper.attachToRecyclerView(null);
                }
            } else {
                // Callback and helper are built once and reused; each refresh re-reads the
                // manual-sort setting to decide whether a long press starts a drag, then
                // reattaches the helper.
                if (touchHelper == null) {
                    dragCallback = new SwipeDeleteCallback(new SwipeMoveListener(this));
                    touchHelper = new ItemTouchHelper(dragCallback);
                }

                boolean longPressDrag = AppSettings.getInstance().isManualSort();
                dragCallback.setLongPressDrag(longPressDrag);
                touchHelper.attachToRecyclerView(recyclerView);
            }
        }
    }

    public void swapCursor(Loader<Cursor> loader, Cursor data) {
        adapter.swapCursor(data);
    }

    @Override
    public void startDrag(RecyclerView.ViewHolder holder) {
        // Reached from the drag handle's touch listener; handles appear only with
        // DaysCursorAdapter in list mode, where refreshTouchHelper has already built the helper.
        touchHelper.startDrag(holder);
    }

    @Override
    public void onItemClick(View view) {
        // Clicks are ignored while rows are in edit mode.
        if (adapter instanceof DaysCursorAdapter) {
            boolean isEditMode = ((DaysCursorAdapter) adapter).isEditMode();
            if (isEditMode) {
                return;
            }
        }
        final int position = recyclerView.getChildAdapterPosition(view);
        // Tapping the selected item only clears the selection; tapping any other item opens its
        // edit form and clears a selection held elsewhere.
        if (adapter.isSelected(position)) {
            adapter.setSelectedPosition(RecyclerView.NO_POSITION);
            adapter.notifyDataSetChanged();
            track(Category.ui_action.toString(), EventType.button_click.toString(),
                    Label.day_option_background.toString(), (long) position);
        } else {
            long dayId = adapter.getItemId(position);
            DayFormActivity.startEditDay(getActivity(), dayId);

            // have selection before item clicked.
            if (adapter.hasSelection()) {
                adapter.setSelectedPosition(RecyclerView.NO_POSITION);
                adapter.notifyDataSetChanged();
            }

            track(Category.ui_action.toString(), EventType.button_click.toString(),
                    Label.day.toString(), (long) position);
        }
    }

    public int getItemCount() {
        // Returns -1 before the adapter exists, which callers can tell apart from an empty list's
        // 0.
        return adapter != null ? adapter.getCount() : -1;
    }

    @Override
    public boolean onItemLongClick(View view) {
        // In grid mode a long press toggles the item's selection and logs 1 when selected or -1
        // when cleared; in list mode it returns false so the press is not consumed here.
        if (gridType) {
            int position = recyclerView.getChildAdapterPosition(view);
            long value = 0;
            if (adapter.isSelected(position)) {
                adapter.setSelectedPosition(RecyclerView.NO_POSITION);
                value = -1;
            } else {
                adapter.setSelectedPosition(position);
                value = 1;
            }
            adapter.notifyDataSetChanged();

            track(Category.ui_action.toString(), EventType.button_long_click.toString(),
                    Label.day.toString(), value);
            return true;
        } else {
            return false;
        }
    }

    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    public void reload() {
        // Restarting the loader re-runs onCreateLoader, which re-reads the sort order; the menu
        // and touch helper are refreshed too because both depend on the manual-sort setting.
        LoaderManager manager = getLoaderManager();
        if (manager != null) {
            manager.restartLoader(0, null, this);
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.supportInvalidateOptionsMenu();
            refreshTouchHelper();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Grid mode uses the plain DayListAdapter, list mode DaysCursorAdapter with this fragment
        // as drag starter; both start with no cursor until the loader delivers one.
        if (gridType) {
            adapter = new DayListAdapter(getActivity(), R.layout.grid_item_day, null,
                    CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        } else {
            adapter = new DaysCursorAdapter(getActivity(), R.layout.list_item_day_text, null,
                    CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER, this);
        }

        wrapperAdapter = new CursorRecyclerAdapter(getActivity(), adapter, this);
        recyclerView.setAdapter(wrapperAdapter);
        refreshTouchHelper();
        // Id 0 is the loader that DaysChangeObserver forces to reload.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result for request code 1 scrolls back to the top.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            scrollToTop();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Passing true also reports changes to URIs below the days URI, such as single-day URIs.
        context.getContentResolver().registerContentObserver(DayColumns.DAYS_URI, true,
                dayObserver);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle args = getArguments();
        // Missing arguments, or a bundle without the key, default to grid mode.
        gridType = args == null || args.getBoolean("grid_type", true);
        AnalyticsTracker.trackEvent("settings_using", "list_style", gridType ? "grid" : "list");
        AnalyticsTracker.trackEvent("settings_using", "list_sort",
                AppSettings.getInstance().getSortKey());
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String sortOrder = AppSettings.getInstance().getSortOrderClause();
        // Selects only rows whose day_deleted is false, ordered by the clause from settings.
        return new CursorLoader(getActivity(), DayColumns.DAYS_URI, DayCursors.getProjection(),
                "NOT day_deleted", null, sortOrder);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The edit menu appears only in list mode with manual sorting, the only case where drag
        // handles can be toggled.
        if (!gridType && AppSettings.getInstance().isManualSort()) {
            inflater.inflate(R.menu.days_list, menu);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_days_list, container, false);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        getActivity().getContentResolver().unregisterContentObserver(dayObserver);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The loader callbacks use raw types, so the data is cast to the Cursor this loader
        // produces.
        swapCursor(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Clears the cursor so the adapter stops using the one being reset.
        adapter.swapCursor(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_edit) {
            toggleActionMode();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(android.R.id.list);
        recyclerView.setHasFixedSize(true);

        final Context context = view.getContext();
        if (gridType) {
            // one column per 301dp of screen width, at least one
            int width = getScreenWidth(context);
            // Example: a 1080 px width at density 3 gives 1080 / 903 = 1 column; 2560 px at
            // density 2 gives 2560 / 602 = 4 columns.
            int span = width / (int) (context.getResources().getDisplayMetrics().density * 301.0F);
            if (span < 1) {
                span = 1;
            }
            GridLayoutManager layout = new GridLayoutManager(context, span);
            recyclerView.setLayoutManager(layout);

            // Removes a divider left from a list layout so grid cards get none.
            if (divider != null) {
                recyclerView.removeItemDecoration(divider);
                divider = null;
            }
        } else {
            LinearLayoutManager layout = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layout);

            // List rows get a divider drawn below each item.
            divider = new DividerItemDecoration(context, R.drawable.divider);
            recyclerView.addItemDecoration(divider);
        }
    }
}
