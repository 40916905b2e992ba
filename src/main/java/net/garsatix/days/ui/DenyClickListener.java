/*
 * Negative-button listener for the permission rationale. A click calls cancel on the held request;
 * for an AccountsPermissionRequest this closes the app through MainActivity.closeApp.
 */
package net.garsatix.days.ui;

import android.content.DialogInterface;

import permissions.dispatcher.PermissionRequest;

/**
 * The rationale's deny button: drops the permission request.
 */
class DenyClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    final PermissionRequest request;

    DenyClickListener(MainActivity activity, PermissionRequest request) {
        this.activity = activity;
        this.request = request;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        request.cancel();
    }
}
