/*
 * Positive-button listener for the permission rationale. A click calls proceed on the held
 * request; for an AccountsPermissionRequest this asks the system for GET_ACCOUNTS, and the answer
 * comes back with REQUEST_ACCOUNTS.
 */
package net.garsatix.days.ui;

import android.content.DialogInterface;

import permissions.dispatcher.PermissionRequest;

/**
 * The rationale's allow button: goes on with the permission request.
 */
class AllowClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    final PermissionRequest request;

    AllowClickListener(MainActivity activity, PermissionRequest request) {
        this.activity = activity;
        this.request = request;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        request.proceed();
    }
}
