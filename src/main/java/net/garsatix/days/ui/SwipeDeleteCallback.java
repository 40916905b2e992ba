/*
 * ItemTouchHelper callback that lets rows be dragged up or down to reorder and swiped left or
 * right to delete. It reports both gestures through a SwipeListener. When a gesture starts,
 * onSelectedChanged creates the shared drawing state on first use: the item rectangle and the
 * paint, plus the icon bitmap and background rectangle on the first swipe. On each frame
 * onChildDraw reads that state. During a drag it paints a highlight behind the row and lifts it;
 * during a swipe it fills the uncovered strip and centres the icon in it. So onSelectedChanged
 * must run before onChildDraw for the same gesture.
 */
package net.garsatix.days.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import net.garsatix.days.DaysApplication;
import net.garsatix.days.R;
import net.garsatix.days.util.DeviceUtils;

class SwipeDeleteCallback extends ItemTouchHelper.SimpleCallback {

    private final SwipeListener listener;
    private RectF itemRect;
    private Paint selectedPaint;
    private RectF backgroundRect;
    private Bitmap deleteIcon;
    private Bitmap deleteIconAlt;
    private Paint clearPaint;
    private int iconWidth;
    private int iconHeight;
    private boolean longPressDrag;
    /**
     * A 5 dp lift truncated to whole pixels and stored as a float; for example, density 3.0 gives
     * 15.
     */
    private static final float LIFT_ELEVATION =
            (int) (DaysApplication.getInstance().getResources().getDisplayMetrics().density * 5.0f);


    public SwipeDeleteCallback(SwipeListener listener) {
        // Drag directions are up and down, and swipe directions are right and left.
        super(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT);
        this.listener = listener;
    }

    public void setLongPressDrag(boolean longPressDrag) {
        this.longPressDrag = longPressDrag;
    }

    /**
     * Turns the vector icon into a bitmap. It goes through VectorBitmaps when the platform
     * supports vectors natively; otherwise it draws a VectorDrawableCompat onto a new ARGB_8888
     * bitmap of the drawable's intrinsic size.
     */
    private Bitmap createDeleteIcon(Context context) {
        Bitmap bitmap;
        if (DeviceUtils.hasNativeVectorSupport()) {
            bitmap = VectorBitmaps.createBitmap(context, R.drawable.ic_delete_24dp);
        } else {
            Drawable drawable = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_delete_24dp, null);
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }

    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        // A swipe only counts once it passes 55% of the row's width. onChildDraw switches the icon
        // at the same fraction of the list's width.
        return 0.55f;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Off until setLongPressDrag(true) is called.
        return longPressDrag;
    }

    // 롱터치 드래그시, 하이라이트 처리
    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // rawDX keeps the finger offset. For swipes the row is drawn at dX / 1.2, so a 120 px
        // swipe moves the row 100 px.
        float rawDX = dX;
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            dX = dX / 1.2f;
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            View view = viewHolder.itemView;
            // The highlight shows while the finger is down, or while the row is still settling
            // vertically (dY != 0).
            if (isCurrentlyActive || dY != 0) {

                // 선 그어줌
                itemRect.top = view.getTop();
                // Only the vertical edges follow the moving row. left and right keep the values
                // set in onSelectedChanged.
                itemRect.bottom = itemRect.top + view.getHeight();
                c.drawRect(itemRect, selectedPaint);

                view.setSelected(true);

                if (isCurrentlyActive) {
                    ViewCompat.setElevation(viewHolder.itemView, LIFT_ELEVATION);
                }

            } else {
                view.setSelected(false);
            }
        } else if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Draws while the finger is down or while the row is still settling (dX != 0).
            if (isCurrentlyActive || dX != 0) {
                // background 그어줌
                c.drawRect(itemRect, clearPaint);
                // The strip runs from the item's edge to the scaled offset on the uncovered side.
                // A right swipe grows from the left edge, and a left swipe (negative dX) grows
                // from the right edge.
                if (dX > 0) {
                    backgroundRect.left = itemRect.left;
                    backgroundRect.right = backgroundRect.left + dX;
                } else {
                    backgroundRect.right = itemRect.right;
                    backgroundRect.left = backgroundRect.right + dX;
                }
                c.drawRect(backgroundRect, selectedPaint);

                // icon 그어줌
                if (recyclerView != null) {
                    int left;
                    if (dX < 0) {
                        // Centres the icon in the strip. For a left swipe, right + dX / 2 is the
                        // strip's middle; subtract half the icon width. Example: right 1080, dX
                        // -200, icon 72 gives 1080 - 100 - 36 = 944.
                        left = (int) (backgroundRect.right + dX / 2.0f - iconWidth / 2);
                    } else {
                        left = (int) (backgroundRect.left + dX / 2.0f - iconWidth / 2);
                    }
                    // Uses the raw, unscaled offset against 55% of the list width.
                    // onSelectedChanged sets both icon fields to one bitmap.
                    Bitmap icon = Math.abs(rawDX) > recyclerView.getWidth() * 0.55f ? deleteIconAlt : deleteIcon;
                    // Centres the icon vertically in the row's rectangle.
                    c.drawBitmap(icon, left, itemRect.top + (itemRect.height() - iconHeight) / 2.0f, null);

                }
            }
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Rows of different view types are never swapped.
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        listener.onItemMoved(viewHolder, target);
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);

        // Release (idle) is not handled here, so the rectangle and paint from the last gesture are
        // kept.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            View view = viewHolder.itemView;
            // itemRect and selectedPaint are created together on the first drag or swipe.
            if (itemRect == null) {
                itemRect = new RectF();
                selectedPaint = new Paint();
            }
            itemRect.left = view.getLeft();
            itemRect.right = view.getRight();
            itemRect.top = view.getTop();
            itemRect.bottom = view.getBottom();
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                selectedPaint.setColor(0xffeeeeee);
                ViewCompat.setElevation(viewHolder.itemView, LIFT_ELEVATION);
            } else {
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    selectedPaint.setColor(0xffff530f);
                    // The icon, background rectangle and clear paint are built on the first swipe
                    // only, then reused.
                    if (deleteIcon == null) {
                        deleteIcon = createDeleteIcon(viewHolder.itemView.getContext());
                        deleteIconAlt = deleteIcon;
                        iconWidth = deleteIcon.getWidth();
                        iconHeight = deleteIcon.getHeight();
                        backgroundRect = new RectF();
                        clearPaint = new Paint();
                        clearPaint.setColor(Color.TRANSPARENT);
                    }
                    // The strip's height matches the row; onChildDraw sets its left and right on
                    // each frame.
                    backgroundRect.top = itemRect.top;
                    backgroundRect.bottom = itemRect.bottom;
                }
            }
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The listener receives the adapter position, not the view holder.
        int position = viewHolder.getAdapterPosition();
        listener.onItemSwiped(position);
    }

}
