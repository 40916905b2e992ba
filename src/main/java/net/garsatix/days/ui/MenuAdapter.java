/*
 * Draws drawer entries as CheckedTextViews. The text and check state are set on every call,
 * because a recycled view may still carry another entry's state. Only position 2, for a premium
 * user, gets a checkbox, drawn on or off from AppSettings. Every other row has its check mark
 * cleared, so a recycled status row doesn't keep its box.
 */
package net.garsatix.days.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import net.garsatix.days.AppSettings;

/**
 * Drawer entries; for premium users entry 2 is the status-bar switch and shows its state.
 */
class MenuAdapter extends InflatingArrayAdapter<String> {

    MenuAdapter(Context context, int resource, String[] items) {
        super(context, resource, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView view = (CheckedTextView) super.getView(position, convertView, parent);
        view.setText(getItem(position));
        boolean statusEntry = position == 2 && BillingManager.isPremium(getContext());
        boolean checked = statusEntry && AppSettings.getInstance().isFixedOnStatusBar();
        view.setChecked(checked);
        if (statusEntry) {
            view.setCheckMarkDrawable(checked ? android.R.drawable.checkbox_on_background
                    : android.R.drawable.checkbox_off_background);
        } else {
            view.setCheckMarkDrawable(null);
        }
        return view;
    }
}
