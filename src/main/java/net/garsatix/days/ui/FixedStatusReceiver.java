/*
 * Broadcast receiver bound to a live MainActivity. Any intent it gets, whatever its action, makes
 * the drawer redraw, so the status-bar entry's checkbox matches the stored setting.
 */
package net.garsatix.days.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Redraws the drawer when the status-bar setting is changed from the notification.
 */
class FixedStatusReceiver extends BroadcastReceiver {
    final MainActivity activity;

    FixedStatusReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.notifyDrawerChanged();
    }
}
