package net.garsatix.days.ui;

import android.support.v4.app.ActivityCompat;

/**
 * The pending GET_ACCOUNTS request behind the rationale dialog: a() asks, b() gives up.
 */
class AccountsPermissionRequest implements b.a.a_2 {
    final MainActivity activity;

    AccountsPermissionRequest(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        ActivityCompat.requestPermissions(activity, PermissionHelper.PERMISSIONS, PermissionHelper.REQUEST_ACCOUNTS);
    }

    @Override
    public void b() {
        activity.closeApp();
    }
}
