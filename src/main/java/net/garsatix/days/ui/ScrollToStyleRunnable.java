/*
 * Posted action that scrolls the form's style strip to a precomputed x offset, keeping y at 0.
 */
package net.garsatix.days.ui;

class ScrollToStyleRunnable implements Runnable {

    final DayFormView form;
    final int scrollX;

    ScrollToStyleRunnable(DayFormView form, int scrollX) {
        this.form = form;
        this.scrollX = scrollX;
    }

    @Override
    public void run() {
        form.styleScroll.scrollTo(scrollX, 0);
    }

}
