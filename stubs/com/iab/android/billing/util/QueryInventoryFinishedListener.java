// Stand-in for the in-app billing helper's inventory query listener.
package com.iab.android.billing.util;

public interface QueryInventoryFinishedListener {
    void onQueryInventoryFinished(IabResult result, Inventory inv);
}
