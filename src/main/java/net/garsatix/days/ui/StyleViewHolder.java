/*
 * Holds the preview image and the checked indicator of one style item, looked up once so recycled
 * views need no further findViewById calls.
 */
package net.garsatix.days.ui;

import android.view.View;
import android.widget.ImageView;

import net.garsatix.days.R;

class StyleViewHolder {
    ImageView preview;
    View checkedIndicator;

    public StyleViewHolder(View view) {
        preview = (ImageView) view.findViewById(R.id.preview);
        checkedIndicator = view.findViewById(R.id.checked);
    }
}
