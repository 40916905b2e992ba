/*
 * Grid adapter over the skins, with one square item per skin sized to a given pixel count. Each
 * item shows the skin's preview image, and the grid's checked position gets a check mark. Views
 * are inflated once and reused through a StyleViewHolder stored in the view's tag.
 */
package net.garsatix.days.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import net.garsatix.days.R;
import net.garsatix.days.widget.GridViewCompat;

class StyleAdapter extends BaseAdapter {

    /**
     * Evaluated once when the class is initialized and shared by every instance.
     */
    private static int itemCount = Skin.count();
    private LayoutInflater inflater;
    private int itemSize;

    public StyleAdapter(Context context, int itemSize) {
        inflater = LayoutInflater.from(context);
        this.itemSize = itemSize;
    }

    static void bindItem(StyleViewHolder holder, Skin skin, boolean isChecked) {
        holder.preview.setImageResource(skin.getImageRes());
        holder.checkedIndicator.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private boolean isItemChecked(int pos, ViewGroup parent) {
        // The parent must be a GridViewCompat, since the check state comes from its checked
        // position.
        GridViewCompat grid = (GridViewCompat) parent;
        return pos == grid.getCheckedItemPosition();
    }

    @Override
    public int getCount() {
        return itemCount;
    }

    @Override
    public Object getItem(int position) {
        return Skin.getSkin(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions, which the selection fragment returns as the style id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        StyleViewHolder holder;

        if (convertView == null) {
            view = inflater.inflate(R.layout.list_item_style, parent, false);

            // resize
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.width = itemSize;
            lp.height = itemSize;

            holder = new StyleViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (StyleViewHolder) view.getTag();
        }

        // Binding on every call keeps the check marks of recycled views in step with the current
        // checked position.
        bindItem(holder, (Skin) getItem(position), isItemChecked(position, parent));

        return view;
    }
}
