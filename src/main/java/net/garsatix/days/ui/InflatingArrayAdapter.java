/*
 * Array adapter that inflates the given layout for each new row and reuses recycled rows as they
 * are, binding no data itself.
 */
package net.garsatix.days.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

public abstract class InflatingArrayAdapter<T> extends ArrayAdapter<T> {

    private LayoutInflater inflater;
    private int layoutResId;

    public InflatingArrayAdapter(Context context, int resource, T[] items) {
        super(context, resource, items);

        layoutResId = resource;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        // Inflated with attachToRoot false, so the parent's layout params apply while the list
        // adds the view itself.
        if (convertView == null) {
            view = inflater.inflate(layoutResId, parent, false);
        } else {
            view = convertView;
        }

        return view;
    }

}
