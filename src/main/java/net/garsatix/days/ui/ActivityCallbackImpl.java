/*
 * Answers the account authorization flow for MainActivity. A token counts as present when
 * AccountHelper returns a non-null one, and completion turns on account sync. Authorization
 * failures and Play services failures are only logged, which leaves sync as it was.
 */
package net.garsatix.days.ui;

import net.garsatix.days.DebugLog;
import net.garsatix.days.util.AccountHelper;
import net.garsatix.days.util.AuthCallback;

/**
 * Ends an account choice: once the token is there, sync is switched on for the account.
 */
class ActivityCallbackImpl implements AuthCallback {
    final MainActivity activity;

    ActivityCallbackImpl(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean hasToken() {
        return AccountHelper.getToken(activity) != null;
    }

    @Override
    public void onError(String message) {
        DebugLog.logError("authorization failed: " + message);
    }

    @Override
    public void onComplete() {
        activity.enableAccountSync();
    }

    @Override
    public void onPlayServicesError(int statusCode) {
        DebugLog.logError("play services unavailable: " + statusCode);
    }
}
