/*
 * Wraps a deferred GET_ACCOUNTS request for the rationale dialog. proceed asks with
 * PermissionHelper's own permission array and REQUEST_ACCOUNTS code, which
 * PermissionHelper.onPermissionsResult checks. cancel closes the app through MainActivity.
 */
package net.garsatix.days.ui;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionRequest;

/**
 * The pending GET_ACCOUNTS request behind the rationale dialog: proceed() asks, cancel() gives up.
 */
class AccountsPermissionRequest implements PermissionRequest {
    final MainActivity activity;

    AccountsPermissionRequest(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void proceed() {
        ActivityCompat.requestPermissions(activity, PermissionHelper.PERMISSIONS, PermissionHelper.REQUEST_ACCOUNTS);
    }

    @Override
    public void cancel() {
        activity.closeApp();
    }
}
