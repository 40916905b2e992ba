/*
 * Lets the user pick a style from a single-choice grid and returns it to the calling activity. The
 * chosen item id goes into the result intent under style_id with RESULT_OK, the activity finishes,
 * and the choice is then tracked. When the view is created, the grid is fitted to the screen and
 * given a StyleAdapter. On first creation only, the style passed to newInstance is checked and
 * scrolled to.
 */
package net.garsatix.days.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import net.garsatix.days.R;
import net.garsatix.days.util.GridUtils;
import net.garsatix.days.widget.GridViewCompat;

public class StyleSelectFragment extends BaseListFragment {

    public static StyleSelectFragment newInstance(int checkedStyleId) {
        StyleSelectFragment f = new StyleSelectFragment();
        Bundle args = new Bundle();
        args.putInt("style_id", checkedStyleId);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onListItemClick(AbsListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        Intent intent = new Intent();
        // The id is a long because StyleAdapter uses positions as ids, while newInstance takes the
        // style as an int, so the caller must read this extra as a long.
        intent.putExtra("style_id", id);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();

        track(Category.ui_action.toString(), EventType.item_select.toString(), Label.style.toString(), id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContainerIds(R.id.progressContainer, R.id.listContainer);
        return inflater.inflate(R.layout.fragment_select_style, container, false);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        GridViewCompat gridView = (GridViewCompat) getListView();
        gridView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        // An empty ColorDrawable hides the default selection highlight; the item's own indicator
        // shows the check.
        gridView.setSelector(new ColorDrawable());

        Resources res = getActivity().getResources();
        // The returned size becomes the width and height of each grid item.
        int itemSize = GridUtils.fitGridToScreen(gridView,
                res.getDimension(R.dimen.style_day_size),
                res.getDimension(R.dimen.style_day_gap));

        setListAdapter(new StyleAdapter(getActivity(), itemSize));

        // Skipped on restore, since the grid keeps its own checked state when recreated; the
        // argument is used as a position, so style ids must match grid positions.
        if (savedInstanceState == null) {
            int checkedIdx = getArguments().getInt("style_id");
            gridView.setItemChecked(checkedIdx, true);
            gridView.setSelection(checkedIdx);
        }
    }

}
