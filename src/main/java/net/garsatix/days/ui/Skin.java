/*
 * Fixed palette of row skins. Each skin pairs ARGB text colours for the memo, the day count and
 * the status with an image and a background drawable. The array index is the style id:
 * DayListAdapter looks skins up by the stored id, the form builds its style strip in array order,
 * and randomIndex picks an id in range.
 */
package net.garsatix.days.ui;

import java.util.Random;

import net.garsatix.days.R;

public class Skin {

    /**
     * Order matters, because an entry's index is the style id saved with each day, so reordering
     * or removing entries changes how saved days render. The first twelve entries use the
     * four-argument constructor, and the last five set their own status colour.
     */
    private static final Skin[] skins = new Skin[]{
            new Skin(0xffffffff, 0xfffff992, R.drawable.img_skin1, R.drawable.skin1_selector),
            new Skin(0xffffffff, 0xfffff992, R.drawable.img_skin2, R.drawable.skin2_selector),
            new Skin(0xffffffff, 0xfffff992, R.drawable.img_skin3, R.drawable.skin3_selector),
            new Skin(0xffffffff, 0xfffff992, R.drawable.img_skin4, R.drawable.skin4_selector),
            new Skin(0xffffffff, 0xfffff992, R.drawable.img_skin5, R.drawable.skin5_selector),
            new Skin(0xffffffff, 0xfffff992, R.drawable.img_skin6, R.drawable.skin6_selector),
            new Skin(0xffffffff, 0xfffff992, R.drawable.img_skin7, R.drawable.skin7_selector),
            new Skin(0xff463539, 0xffca3c3c, R.drawable.img_skin8, R.drawable.skin8_selector),
            new Skin(0xff463539, 0xff463539, R.drawable.img_skin9, R.drawable.skin9_selector),
            new Skin(0xffffffff, 0xffca3c3c, R.drawable.img_skin10, R.drawable.skin10_selector),
            new Skin(0xff463539, 0xff2b519c, R.drawable.img_skin11, R.drawable.skin11_selector),
            new Skin(0xffffffff, 0xff463539, R.drawable.img_skin12, R.drawable.skin12_selector),
            new Skin(0xffffffff, 0xffffffff, 0xffcbdeea, R.drawable.img_skin13, R.drawable.skin13_selector),
            new Skin(0xff395c95, 0xff395c95, 0xffafbdd2, R.drawable.img_skin14, R.drawable.skin14_selector),
            new Skin(0xff7a7a7a, 0xff693d3d, 0xffa39f66, R.drawable.img_skin15, R.drawable.skin15_selector),
            new Skin(0xffffffff, 0xfffff992, 0xffffffff, R.drawable.img_skin16, R.drawable.skin16_selector),
            new Skin(0xffffffff, 0xffffffff, 0xffe1d1c3, R.drawable.img_skin17, R.drawable.skin17_selector)
    };

    private int memoColor;
    private int daysColor;
    private int statusColor;
    private int backgroundRes;
    private int imageRes;

    /**
     * The four-argument form reuses memoColor as the status colour.
     */
    private Skin(int memoColor, int daysColor, int imageRes, int backgroundRes) {
        this.memoColor = memoColor;
        this.daysColor = daysColor;
        this.statusColor = memoColor;
        this.imageRes = imageRes;
        this.backgroundRes = backgroundRes;
    }

    private Skin(int memoColor, int daysColor, int statusColor, int imageRes, int backgroundRes) {
        this.memoColor = memoColor;
        this.daysColor = daysColor;
        this.statusColor = statusColor;
        this.imageRes = imageRes;
        this.backgroundRes = backgroundRes;
    }

    /**
     * There is no bounds check: a styleId outside 0 to count() - 1 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static Skin getSkin(int styleId) {
        return skins[styleId];
    }

    /**
     * Returns the shared array itself, not a copy.
     */
    public static Skin[] getSkins() {
        return skins;
    }

    public static int count() {
        return skins.length;
    }

    /**
     * nextInt(count()) yields 0 to count() - 1. With 17 skins, that is 0 to 16.
     */
    public static int randomIndex() {
        // Creates a new Random on every call.
        return new Random().nextInt(count());
    }

    public int getMemoColor() {
        return memoColor;
    }

    public int getDaysColor() {
        return daysColor;
    }

    public int getStatusColor() {
        return statusColor;
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }

    public int getImageRes() {
        return imageRes;
    }

}
