// Stand-in for the in-app billing IabHelper; a local store that never grants a purchase.
package com.iab.android.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class IabHelper {

    private static volatile Purchase ownedForTest;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean disposed;

    public IabHelper(Context ctx, String base64PublicKey) {
    }

    /** Test hook: the purchase later inventory queries report as owned; null clears it. */
    public static void setOwnedPurchaseForTest(Purchase p) {
        ownedForTest = p;
    }

    /**
     * Callbacks are dropped silently once dispose() has run; the real helper throws
     * IllegalStateException when used after dispose or before setup.
     */
    private void post(final Runnable r) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!disposed) {
                    r.run();
                }
            }
        });
    }

    public void startSetup(final OnIabSetupFinishedListener l) {
        post(new Runnable() {
            @Override
            public void run() {
                // Always reports success, even where the real helper would fail to bind a billing
                // service.
                l.onIabSetupFinished(new IabResult(0, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener l) {
        final Inventory inv = new Inventory();
        Purchase owned = ownedForTest;
        if (owned != null) {
            inv.addPurchase(owned);
        }
        post(new Runnable() {
            @Override
            public void run() {
                l.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inv);
            }
        });
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            final OnIabPurchaseFinishedListener l) {
        post(new Runnable() {
            @Override
            public void run() {
                l.onIabPurchaseFinished(new IabResult(1, "User canceled."), null);
            }
        });
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        disposed = true;
    }
}
