/*
 * Wraps IabHelper for the single premium product, and keeps the launch count and the premium flag
 * in the default shared preferences. The constructor starts the helper's asynchronous setup with a
 * SetupListener. That listener and the inventory and purchase listeners are each given this
 * manager, and the package-private members are open to them. purchase acts only once ready is
 * true. The activity forwards its results through handleActivityResult and calls dispose at the
 * end, after which helper is null and both calls do nothing.
 */
package net.garsatix.days.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.iab.android.billing.util.IabHelper;
import com.iab.android.billing.util.IabResult;
import com.iab.android.billing.util.Purchase;
import com.iab.android.billing.util.QueryInventoryFinishedListener;

/**
 * In-app billing for the "premium" upgrade. The owned state is kept in preferences once the store
 * has answered, and the callback hears it each time it is saved.
 */
public class BillingManager {
    static final String SKU_PREMIUM = "premium";
    /**
     * Passed to the purchase flow so IabHelper can tell its own result apart from the activity's
     * other results in handleActivityResult.
     */
    private static final int REQUEST_PURCHASE = 10001;
    private static final String KEY_PREMIUM = "is_premium";
    private static final String KEY_LAUNCH_COUNT = "launch_count";
    /**
     * The store's public key is not part of this source.
     */
    private static final String PUBLIC_KEY = "";

    private final Activity activity;
    private final BooleanCallback callback;
    IabHelper helper;
    final QueryInventoryFinishedListener purchaseListener = new InventoryListener(this);
    /**
     * The result of a failed setup.
     */
    IabResult lastPurchase;
    /**
     * False until it is set from outside this class; until then purchase does nothing.
     */
    boolean ready;

    /**
     * Starts setting up billing, which then queries the inventory.
     */
    public BillingManager(Activity activity, BooleanCallback callback) {
        this.activity = activity;
        this.callback = callback;
        helper = new IabHelper(activity, PUBLIC_KEY);
        helper.startSetup(new SetupListener(this));
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Counts a launch; MainActivity calls it when it is created fresh, not when it is recreated.
     */
    public static void countLaunch(Context context) {
        SharedPreferences prefs = prefs(context);
        // Reads, adds one and writes back; a stored 3 becomes 4. apply writes to disk
        // asynchronously.
        prefs.edit().putInt(KEY_LAUNCH_COUNT, prefs.getInt(KEY_LAUNCH_COUNT, 0) + 1).apply();
    }

    public static boolean isPremium(Context context) {
        return prefs(context).getBoolean(KEY_PREMIUM, false);
    }

    /**
     * True until a second launch has been counted.
     */
    public static boolean isFirstLaunch(Context context) {
        // A count of 0 or 1 gives true, and 2 or more gives false. So right after the first
        // countLaunch this still reports a first launch.
        return prefs(context).getInt(KEY_LAUNCH_COUNT, 0) <= 1;
    }

    public boolean isReady() {
        return ready;
    }

    void savePremiumState(boolean premium) {
        prefs(activity).edit().putBoolean(KEY_PREMIUM, premium).apply();
        // The callback runs on every save, with the value just stored.
        callback.onResult(premium);
    }

    /**
     * True when the purchase is the premium upgrade; a newly seen one is saved at once.
     */
    boolean handleInventory(Purchase purchase) {
        boolean premium = SKU_PREMIUM.equals(purchase.getSku());
        // Skipped when the flag is already stored, so an owned upgrade doesn't save and call back
        // again on every inventory answer.
        if (premium && !isPremium(activity)) {
            savePremiumState(true);
        }
        return premium;
    }

    void purchase() {
        if (helper != null && ready) {
            helper.launchPurchaseFlow(activity, SKU_PREMIUM, REQUEST_PURCHASE, new PurchaseListener(this));
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // False when the manager has been disposed or the helper did not take the result, meaning
        // the result was not a billing one.
        return helper != null && helper.handleActivityResult(requestCode, resultCode, data);
    }

    public void dispose() {
        if (helper != null) {
            helper.dispose();
            // Set to null so that later purchase and handleActivityResult calls do nothing.
            helper = null;
        }
    }
}
