/*
 * Holds the provider's base URI and detects calls whose caller_is_syncadapter query parameter is
 * exactly "true".
 */
package net.garsatix.days.provider;

import android.net.Uri;
import android.text.TextUtils;

public class DaysContract {
    public static final Uri CONTENT_URI = Uri.parse("content://net.garsatix.days");

    public static boolean isCallerSyncAdapter(Uri uri) {
        return TextUtils.equals("true", uri.getQueryParameter("caller_is_syncadapter"));
    }
}
