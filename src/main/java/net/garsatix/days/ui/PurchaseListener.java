/*
 * Logs the outcome of a purchase flow for a BillingManager. It stops if the helper is gone, then
 * logs one of three outcomes: a failed result, a purchase that handleInventory rejects, or a
 * success.
 */
package net.garsatix.days.ui;

import com.iab.android.billing.util.IabResult;
import com.iab.android.billing.util.OnIabPurchaseFinishedListener;
import com.iab.android.billing.util.Purchase;

import net.garsatix.days.DebugLog;

class PurchaseListener implements OnIabPurchaseFinishedListener {

    final BillingManager owner;

    PurchaseListener(BillingManager owner) {
        this.owner = owner;
    }

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        DebugLog.logVerbose("Purchase finished: " + result + ", purchase: " + purchase);

        // Quit if the helper is gone.
        if (owner.helper == null) return;

        if (result.isFailure()) {
            DebugLog.logError("Error purchasing: " + result);
        } else if (!owner.handleInventory(purchase)) {
            DebugLog.logError("Error purchasing. Authenticity verification failed.");
        } else {
            DebugLog.logVerbose("Purchase successful.");
        }
    }

}
