/*
 * A GridView that passes choice-mode and checked-item calls to the platform on Honeycomb and
 * later. On older releases it tracks one checked position itself. There, setItemChecked writes
 * checkedPosition and both checked-item getters read it, so at most one item ever counts as
 * checked.
 */
package net.garsatix.days.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.ListAdapter;

import net.garsatix.days.util.DeviceUtils;

/**
 * Compatible pre-Honeycomb
 * <p/>
 * Android 2.x  : checkedPosition;
 * Android 3.x~ : super.getCheckedItemPosition();
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class GridViewCompat extends GridView {

    /**
     * Holds the checked state below Honeycomb; INVALID_POSITION means nothing is checked.
     */
    private int checkedPosition = INVALID_POSITION;

    public GridViewCompat(Context context) {
        super(context);
    }

    public GridViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewCompat(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public ListAdapter getAdapter() {
        return super.getAdapter();
    }

    @Override
    public int getCheckedItemCount() {
        // INVALID_POSITION is -1, so below Honeycomb any stored position gives a count of 1, e.g.
        // after setItemChecked(4, true).
        return DeviceUtils.hasHoneycomb() ? super.getCheckedItemCount() : checkedPosition > -1 ? 1 : 0;
    }

    @Override
    public int getCheckedItemPosition() {
        return DeviceUtils.hasHoneycomb() ? super.getCheckedItemPosition() : checkedPosition;
    }

    @Override
    public void setChoiceMode(int choiceMode) {
        // Below Honeycomb the mode is dropped, and setItemChecked keeps single-item tracking
        // whatever mode was asked for.
        if(DeviceUtils.hasHoneycomb()) {
            super.setChoiceMode(choiceMode);
        }
    }

    @Override
    public void setItemChecked(int position, boolean value) {
        // Below Honeycomb, checking 2 then unchecking 5 leaves 2 checked, since only the stored
        // position can be cleared.
        if(DeviceUtils.hasHoneycomb()) {
            super.setItemChecked(position, value);
        } else {
            // Only one position is kept: checking replaces any earlier one, unchecking clears it.
            checkedPosition = value ? position : checkedPosition == position ? INVALID_POSITION : checkedPosition;
        }
    }

    @Override
    public void setSelection(int position) {
        super.setSelection(position);
    }
}
