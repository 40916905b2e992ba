/*
 * Notifies the wrapper adapter that the item at the captured position was removed, when run as the
 * pending change.
 */
package net.garsatix.days.ui;

class RemoveNotifier implements Runnable {
    final SwipeMoveListener listener;
    final int position;

    RemoveNotifier(SwipeMoveListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void run() {
        listener.fragment.wrapperAdapter.notifyItemRemoved(position);
    }
}
