package net.garsatix.days.ui;

import com.iab.android.billing.util.IabResult;
import com.iab.android.billing.util.OnIabSetupFinishedListener;

import net.garsatix.days.DebugLog;

/**
 * Handles the end of billing setup. Only a successful result with a live helper marks the owner
 * ready and starts the inventory query.
 */
class SetupListener implements OnIabSetupFinishedListener {

    final BillingManager owner;

    SetupListener(BillingManager owner) {
        this.owner = owner;
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        DebugLog.logVerbose("Setup finished.");

        // A null result counts as a failure. It is kept in lastPurchase, and ready is left
        // unchanged.
        if (result == null || !result.isSuccess()) {
            DebugLog.logError("Problem setting up in-app billing: " + result);
            owner.lastPurchase = result;
            return;
        }

        // Quit if the helper is gone.
        if (owner.helper == null) return;

        // IAB is fully set up. Now, let's get an inventory of stuff we own.
        owner.ready = true;
        DebugLog.logVerbose("Setup successful. Querying inventory.");
        owner.helper.queryInventoryAsync(owner.purchaseListener);
    }

}
