/*
 * Dialog button handler that starts the premium purchase through the activity's purchaseManager,
 * whatever button it is attached to.
 */
package net.garsatix.days.ui;

import android.content.DialogInterface;

/**
 * The upgrade dialog's button: starts the premium purchase.
 */
class PurchaseClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    PurchaseClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.purchaseManager.purchase();
    }
}
