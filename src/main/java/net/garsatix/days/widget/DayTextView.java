/*
 * Gives every instance one shared typeface: it is loaded once from the app's assets when the class
 * is first loaded, and each constructor applies it. getDayTypeface hands out that same instance
 * for reuse elsewhere.
 */
package net.garsatix.days.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import net.garsatix.days.DaysApplication;

public class DayTextView extends TextView{

    /**
     * Uses the application context rather than a constructor's context, so
     * DaysApplication.getContext() must already return a context when this class is first touched.
     */
    private static Typeface typeface = Typeface.createFromAsset(DaysApplication.getContext().getAssets(), "fonts/VAGRNDED.TTF");

    public DayTextView(Context context) {
        super(context);
        applyTypeface();
    }

    public DayTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface();
    }

    public DayTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyTypeface();
    }

    private void applyTypeface() {
        setTypeface(typeface);
    }

    public static Typeface getDayTypeface() {
        return typeface;
    }
}
