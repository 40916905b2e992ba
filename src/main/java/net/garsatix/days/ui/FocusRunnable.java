/*
 * Runnable that calls focusableViewAvailable on the fragment's list view, passing the list itself,
 * so the list can take focus when this runs.
 */
package net.garsatix.days.ui;

/**
 * Offers focus to the list once it is laid out.
 */
class FocusRunnable implements Runnable {
    final BaseListFragment fragment;

    FocusRunnable(BaseListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.listView.focusableViewAvailable(fragment.listView);
    }
}
