/*
 * Applies a billing result to the main screen: premium removes the banner ad, and a free user past
 * the first launch who has no ad gets one loaded. The drawer entries are rebuilt in every case.
 */
package net.garsatix.days.ui;

import android.view.ViewGroup;

/**
 * Hears the premium state once billing knows it: premium drops the ad, a free user past the first
 * launch gets one, and the drawer entries follow the state.
 */
class PremiumStateListener implements BooleanCallback {
    final MainActivity activity;

    PremiumStateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean premium) {
        if (premium) {
            if (activity.adView != null) {
                ((ViewGroup) activity.adView.getParent()).removeView(activity.adView);
                // Cleared so that a later free result passes the null check and can load a new ad.
                activity.adView = null;
            }
        } else if (activity.adView == null && !BillingManager.isFirstLaunch(activity)) {
            activity.loadAdView();
        }
        activity.refreshDrawerItems();
    }
}
