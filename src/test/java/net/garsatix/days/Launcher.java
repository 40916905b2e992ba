/*
 * Builds MainActivity under Robolectric with native graphics and lets queued main-looper work run.
 * It then renders the window's decor view into a bitmap, saves it as a PNG and walks the view tree
 * to print every visible, non-empty text.
 */
package net.garsatix.days;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

import net.garsatix.days.ui.MainActivity;

/**
 * The start: Robolectric is the host. Opens MainActivity at phone size, writes the screen to
 * target/screen.png and prints the texts it shows. Run by name (see README), not by `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the tasks that setup left posted on the main looper, so the drawing and the printed
        // texts reflect them.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        // Setup has already laid out the decor view at the configured size. At xhdpi one dp is two
        // pixels, so the 360dp width gives a bitmap 720 pixels wide.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so target must already exist there. The
        // stream is closed even if compress throws, and PNG ignores the quality argument.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Title: " + activity.getTitle());
        printTexts(root);
    }

    /**
     * Walks the tree depth-first in child order. A view that is not VISIBLE ends the walk for its
     * whole subtree, so texts under hidden parents are never printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Subclasses of TextView also match, and empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
