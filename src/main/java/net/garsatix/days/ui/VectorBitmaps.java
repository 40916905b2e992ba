/*
 * Renders a drawable resource into a new ARGB_8888 bitmap the size of the drawable's intrinsic
 * width and height, which keeps transparency.
 */
package net.garsatix.days.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * Draws a vector drawable at its intrinsic size into a bitmap.
 */
class VectorBitmaps {
    static Bitmap createBitmap(Context context, int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A drawable's bounds start out empty, and without this call nothing would be drawn; here
        // the canvas is exactly the intrinsic size.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
