/*
 * Does nothing when run; set as the pending change after a move.
 */
package net.garsatix.days.ui;

class EmptyRunnable implements Runnable {
    final SwipeMoveListener listener;

    EmptyRunnable(SwipeMoveListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
    }
}
