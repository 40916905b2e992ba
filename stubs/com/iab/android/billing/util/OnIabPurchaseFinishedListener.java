// Stand-in for the in-app billing helper's purchase listener.
package com.iab.android.billing.util;

public interface OnIabPurchaseFinishedListener {
    void onIabPurchaseFinished(IabResult result, Purchase info);
}
