/*
 * Handles the billing library's inventory query result for a BillingManager. It stops if the
 * helper is gone or the query failed. Otherwise it looks up the "premium" purchase and saves
 * premium state.
 */
package net.garsatix.days.ui;

import com.iab.android.billing.util.IabResult;
import com.iab.android.billing.util.Inventory;
import com.iab.android.billing.util.Purchase;
import com.iab.android.billing.util.QueryInventoryFinishedListener;

import net.garsatix.days.DebugLog;

class InventoryListener implements QueryInventoryFinishedListener {

    final BillingManager owner;

    InventoryListener(BillingManager owner) {
        this.owner = owner;
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

        DebugLog.logVerbose("Query inventory finished.");

        // Quit if the helper is gone.
        if (owner.helper == null) return;

        // Is it a failure?
        if (result.isFailure()) {
            DebugLog.logError("Failed to query inventory: " + result);
            return;
        }

        DebugLog.logVerbose("Query inventory was successful.");

        // Do we have the premium upgrade?
        Purchase premiumPurchase = inventory.getPurchase("premium");
        // Saves true only when the purchase exists and handleInventory accepts it; a missing
        // purchase saves false without calling handleInventory.
        owner.savePremiumState(premiumPurchase != null && owner.handleInventory(premiumPurchase));

        DebugLog.logVerbose("Initial inventory query finished; enabling main UI.");
    }

}
