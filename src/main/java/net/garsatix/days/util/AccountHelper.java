/*
 * Stores the linked account's name and auth token in the default SharedPreferences, and both reads
 * return null when nothing is stored. An account counts as linked by its name alone, whatever the
 * token holds. authorize is the entry point: it drops a token held for a different account, then
 * hands the fetch to TokenFetchTask, which reports through the callback.
 */
package net.garsatix.days.util;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Keeps the linked Google account's name and token in the default preferences, which the backup
 * agent saves with the rest.
 */
public class AccountHelper {
	public static final String SCOPE = "oauth2:https://www.googleapis.com/auth/drive.appdata";
	public static final String TAG = "AccountHelper";
	private static final String KEY_TOKEN = "auth_token";
	private static final String KEY_ACCOUNT_NAME = "auth_account_name";

	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	static void saveToken(Context context, String token) {
		// apply writes in the background. Putting a null removes the key, so getToken then returns
		// null.
		prefs(context).edit().putString(KEY_TOKEN, token).apply();
	}

	static void saveAccountName(Context context, String accountName) {
		prefs(context).edit().putString(KEY_ACCOUNT_NAME, accountName).apply();
	}

	public static String getToken(Context context) {
		return prefs(context).getString(KEY_TOKEN, null);
	}

	public static String getAuthorizedAccountName(Context context) {
		return prefs(context).getString(KEY_ACCOUNT_NAME, null);
	}

	public static boolean hasAuthorizedAccount(Context context) {
		return getAuthorizedAccountName(context) != null;
	}

	/**
	 * The linked account as a com.google account, or null when none is linked.
	 */
	public static Account getAccount(Context context) {
		String name = getAuthorizedAccountName(context);
		return name != null ? new Account(name, "com.google") : null;
	}

	/**
	 * Fetches a token for accountName in the background and reports to callback. Switching to
	 * another account first drops the token held for the old one.
	 */
	public static void authorize(Activity activity, AuthCallback callback, String accountName, int requestCode) {
		String oldName = getAuthorizedAccountName(activity);
		// Only a switch to another name while a token is stored clears anything; authorizing the
		// same name again leaves the stored token as it is.
		if (getToken(activity) != null && !accountName.equals(oldName)) {
			saveToken(activity, null);
			// Runs on its own thread with the application context, so the activity is not held
			// while the old account's token is cleared.
			new Thread(new TokenClearer(activity.getApplicationContext(), oldName)).start();
		}
		new TokenFetchTask(activity, callback, accountName, requestCode).execute(new Void[0]);
	}
}
