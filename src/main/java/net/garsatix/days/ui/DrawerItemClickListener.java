/*
 * Dispatches drawer taps by position to MainActivity and closes the drawer afterwards, for every
 * position including ones not handled here. The positions must stay in step with the entries
 * MenuAdapter shows.
 */
package net.garsatix.days.ui;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import net.garsatix.days.AppSettings;

/**
 * Drawer entries by position: 0 feedback, 1 the Google account, 2 the upgrade for free users or
 * the status-bar switch for premium users (see MainActivity.refreshDrawerItems).
 */
class DrawerItemClickListener implements AdapterView.OnItemClickListener {
    final MainActivity activity;

    DrawerItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                activity.sendFeedbackEmail();
                break;
            case 1:
                // Choosing an account needs GET_ACCOUNTS. Without it the request path runs, which
                // leads to onSetupComplete once the permission is granted.
                if (PermissionHelper.hasAccountsPermission(activity)) {
                    activity.chooseGoogleAccount();
                } else {
                    PermissionHelper.requestAccountsPermission(activity);
                }
                break;
            case 2:
                if (BillingManager.isPremium(activity)) {
                    AppSettings settings = AppSettings.getInstance();
                    // Flips the stored setting, then refreshNotification shows or removes the
                    // ongoing notification to match. notifyDrawerChanged redraws the drawer so the
                    // MenuAdapter checkbox follows the new value.
                    settings.setFixedOnStatusBar(!settings.isFixedOnStatusBar());
                    NotificationHelper.refreshNotification(activity);
                    activity.notifyDrawerChanged();
                } else {
                    // Does nothing until billing setup has marked the manager ready.
                    activity.purchaseManager.purchase();
                }
                break;
        }
        activity.drawerLayout.closeDrawer(Gravity.LEFT);
    }
}
