/*
 * Static steps of the GET_ACCOUNTS request for MainActivity. hasAccountsPermission checks the
 * grant. requestAccountsPermission either goes on at once, shows the rationale, or asks the
 * system. onPermissionsResult finishes a system answer. The activity must forward its permission
 * results here for the flow to end in onSetupComplete or closeApp.
 */
package net.garsatix.days.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Asks for GET_ACCOUNTS, which choosing a Google account needs: granted goes on to
 * onSetupComplete, a needed rationale is shown first, and a refusal closes the app.
 */
class PermissionHelper {
    static final int REQUEST_ACCOUNTS = 0;
    /**
     * Holds one permission: index 0 is the one checked, and the first grant result is the one
     * read.
     */
    static final String[] PERMISSIONS = {Manifest.permission.GET_ACCOUNTS};

    static boolean hasAccountsPermission(MainActivity activity) {
        return ContextCompat.checkSelfPermission(activity, PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED;
    }

    static void requestAccountsPermission(MainActivity activity) {
        if (hasAccountsPermission(activity)) {
            activity.onSetupComplete();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, PERMISSIONS[0])) {
            activity.showPermissionRationale(new AccountsPermissionRequest(activity));
        } else {
            ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_ACCOUNTS);
        }
    }

    static void onPermissionsResult(MainActivity activity, int requestCode, int[] grantResults) {
        // Results with other request codes are ignored here, so other permission requests in the
        // activity pass through untouched.
        if (requestCode != REQUEST_ACCOUNTS) {
            return;
        }
        // An empty grantResults array counts as a refusal here and closes the app, the same as an
        // explicit denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            activity.onSetupComplete();
        } else {
            activity.closeApp();
        }
    }
}
