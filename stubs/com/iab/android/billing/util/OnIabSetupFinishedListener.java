// Stand-in for the in-app billing helper's setup listener.
package com.iab.android.billing.util;

public interface OnIabSetupFinishedListener {
    void onIabSetupFinished(IabResult result);
}
