/*
 * Builds and runs the day-editing form. It inflates the layout, wires the date row and two
 * checkboxes, and fills a horizontal strip with one item per skin. Getters and setters move memo,
 * date, notification and start-one values between the widgets and the caller. Taps on the date row
 * or on a style item go out through the DayFormListener, and a style tap also marks that item.
 * Checkbox changes are sent to analytics when the context is an AnalyticsTracker. A child's index
 * in the styles container equals its index in Skin.getSkins(), and selectStyle and highlightStyle
 * rely on that.
 */
package net.garsatix.days.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Calendar;

import net.garsatix.days.R;
import net.garsatix.days.util.GridUtils;

class DayFormView implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    View rootView;
    HorizontalScrollView styleScroll;
    EditText memoEdit;
    private CheckBox notificationCheck;
    private CheckBox startOneCheck;
    private TextView dateText;
    private LinearLayout stylesContainer;
    private View selectedStyleView;

    private DayFormListener listener;

    public DayFormView(Activity activity, DayFormListener listener) {
        this.listener = listener;
        rootView = activity.getLayoutInflater().inflate(R.layout.activity_day_form, null);

        View form = rootView.findViewById(R.id.form);
        View dayInput = form.findViewById(R.id.day);
        // The whole day row is the click target, and onClick matches it by R.id.day.
        dayInput.setOnClickListener(this);
        dateText = (TextView) dayInput.findViewById(R.id.date);
        memoEdit = (EditText) form.findViewById(R.id.memo);
        notificationCheck = (CheckBox) form.findViewById(R.id.notification);
        // Both checkboxes share this object as their listener, and onCheckedChanged tells them
        // apart by view id.
        notificationCheck.setOnCheckedChangeListener(this);
        startOneCheck = (CheckBox) form.findViewById(R.id.start_one);
        startOneCheck.setOnCheckedChangeListener(this);

        // Must run after rootView is inflated, because it looks up the scroll view and the
        // container inside it.
        initStyles();
    }

    /**
     * Adds one item per skin in getSkins order, so a child's index is that skin's style id. Every
     * item shares one size-by-size LayoutParams with a right gap.
     */
    private void initStyles() {
        int size = (int) rootView.getResources().getDimension(R.dimen.style_size);
        int marginRight = (int) rootView.getResources().getDimension(R.dimen.style_gap);
        styleScroll = (HorizontalScrollView) rootView.findViewById(R.id.bottom);
        stylesContainer = (LinearLayout) styleScroll.findViewById(R.id.styles);

        LayoutInflater inflater = LayoutInflater.from(rootView.getContext());

        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(size, size);
        itemParams.rightMargin = marginRight;

        for (Skin skin : Skin.getSkins()) {
            View item = inflater.inflate(R.layout.list_item_style, null);
            item.setLayoutParams(itemParams);
            // Clicks come back to onClick, which recognises style items by their parent's id, not
            // by their own id.
            item.setOnClickListener(this);

            StyleViewHolder holder = new StyleViewHolder(item);
            // The holder is stored as the tag so highlightStyle can reach its checked indicator
            // later.
            item.setTag(holder);
            // Every item starts unchecked, and highlightStyle makes one indicator visible
            // afterwards.
            StyleAdapter.bindItem(holder, skin, false);

            stylesContainer.addView(item);
        }
    }

    public void focusMemo() {
        memoEdit.requestFocus();
        // Focus is requested first. ShowKeyboardRunnable then asks the input method to show the
        // keyboard for memoEdit 100 ms later.
        memoEdit.postDelayed(new ShowKeyboardRunnable(this), 100L);
    }

    /**
     * The programmatic path: unlike a tap, it also scrolls the strip so the item is centred.
     */
    public void selectStyle(int position) {
        highlightStyle(position, true);
    }

    public void setMemo(String memo) {
        memoEdit.setText(memo);
    }

    public void setDate(Calendar calendar) {
        // Uses the default locale's default date format, so only the date part of the calendar is
        // shown.
        String dateString = DateFormat.getDateInstance().format(calendar.getTime());
        dateText.setText(dateString);
    }

    public void setNotification(boolean notification) {
        notificationCheck.setChecked(notification);
    }

    public void clearMemoFocus() {
        memoEdit.clearFocus();
    }

    public void setStartOne(boolean startOne) {
        this.startOneCheck.setChecked(startOne);
    }

    public void shakeMemo() {
        Animation shakeAnimation = AnimationUtils.loadAnimation(memoEdit.getContext(), R.anim.shake);
        memoEdit.startAnimation(shakeAnimation);
    }

    public String getMemo() {
        return memoEdit.getText().toString();
    }

    public View getRootView() {
        return rootView;
    }

    public boolean isNotification() {
        return notificationCheck.isChecked();
    }

    public boolean isStartOne() {
        return startOneCheck.isChecked();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Stays null for any other checkbox id, and then no event is tracked.
        String label = null;

        switch (buttonView.getId()) {
            case R.id.notification:
                label = Label.notification.toString();
                break;
            case R.id.start_one:
                label = Label.startOne.toString();
                break;
        }

        if (label != null && buttonView.getContext() instanceof AnalyticsTracker) {
            AnalyticsTracker analyticsTracker = (AnalyticsTracker) buttonView.getContext();
            // The event value is 1 when checked and -1 when unchecked.
            analyticsTracker.track(Category.ui_action.toString(), EventType.check_change.toString(), label, isChecked ? 1L : -1L);
        }
    }

    // region Highlight style

    private void highlightStyle(int position, boolean scroll) {
        // Hides the previous item's indicator first, so at most one item shows the check.
        if (selectedStyleView != null) {
            StyleViewHolder holder = (StyleViewHolder) selectedStyleView.getTag();
            holder.checkedIndicator.setVisibility(View.GONE);
        }
        // position must lie in 0 to skin count - 1. Outside that range getChildAt returns null and
        // the next line fails.
        View newView = stylesContainer.getChildAt(position);
        StyleViewHolder holder = (StyleViewHolder) newView.getTag();
        holder.checkedIndicator.setVisibility(View.VISIBLE);
        selectedStyleView = newView;
        if (scroll) {
            scrollToStyle(position);
        }
    }

    /**
     * Each item takes size + margin pixels, so its centre lies at (size + margin) * (position +
     * 0.5), and subtracting half the screen width centres it. Example: size 48, gap 8, position
     * 10, width 360 gives 56 * 10.5 - 180 = 408. Position 2 gives 140 - 180 = -40.
     */
    private void scrollToStyle(int position) {
        Resources resources = rootView.getContext().getResources();
        float size = resources.getDimension(R.dimen.style_size);
        float margin = resources.getDimension(R.dimen.style_gap);

        // centre the selected style on screen
        int scrollPos = (int) ((size + margin) * (position + 0.5f) - GridUtils.getScreenWidth(rootView.getContext()) / 2);

        // A result of zero or less means no scroll is posted. Otherwise scrollTo is deferred to
        // the view's message queue instead of being called now.
        if (scrollPos > 0) {
            styleScroll.post(new ScrollToStyleRunnable(this, scrollPos));
        }
    }
    // endregion


    @Override
    public void onClick(View v) {
        // Handles the date row by id. Style items are handled below by their parent, so they never
        // match a case here.
        switch (v.getId()) {
            case R.id.day:
                listener.showDatePicker();
                if (v.getContext() instanceof AnalyticsTracker) {
                    AnalyticsTracker analyticsTracker = (AnalyticsTracker) v.getContext();
                    analyticsTracker.track(Category.ui_action.toString(), EventType.button_click.toString(), Label.input_day.toString(), null);
                }
                break;
        }

        // A tapped style item is highlighted without scrolling, and then the listener stores its
        // position as the style id.
        if (v.getParent() instanceof LinearLayout && ((LinearLayout) v.getParent()).getId() == R.id.styles) {
            int position = ((LinearLayout) v.getParent()).indexOfChild(v);
            highlightStyle(position, false);
            listener.selectStyle(position);
            // This event goes through the static tracker in the util package, not the context's
            // AnalyticsTracker, and its label is the position as text.
            net.garsatix.days.util.AnalyticsTracker.trackEvent("ui_action", "style_click", "" + position);
        }
    }

}
