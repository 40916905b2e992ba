/*
 * Fetches a Google auth token in the background under a progress dialog, saves the token and
 * account name through AccountHelper, and reports through an AuthCallback. doInBackground
 * delegates to fetchToken. onPostExecute hands the result to deliverResult, which closes the
 * dialog before calling onComplete.
 */
package net.garsatix.days.util;

import android.app.Activity;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;

import java.io.IOException;

import net.garsatix.days.DialogTask;

class TokenFetchTask extends DialogTask {
	private int requestCode;
	private AuthCallback callback;
	private String accountName;
	private Activity activity;

	public TokenFetchTask(Activity activity, AuthCallback callback,
			String accountName, int requestCode) {
		super(activity);
		this.accountName = accountName;
		this.activity = activity;
		this.callback = callback;
		this.requestCode = requestCode;
	}

	protected String fetchToken(Void... params) {
		String newToken = null;
		try {
			// 캐시된 토큰을 사용한다.
			if (!callback.hasToken()) {
				newToken = GoogleAuthUtil.getToken(activity,
						accountName, AccountHelper.SCOPE);
				AccountHelper.saveToken(activity, newToken);
				AccountHelper.saveAccountName(activity, accountName);

				return newToken;
			}
			return null;
		} catch (GooglePlayServicesAvailabilityException e) {
			// No recovery. Notify the user.
			callback.onPlayServicesError(e.getConnectionStatusCode());
		} catch (UserRecoverableAuthException e) {
				// Launches the consent screen; its outcome reaches the activity's onActivityResult
				// under requestCode, while this fetch yields null.
				activity.startActivityForResult(e.getIntent(), requestCode);
		} catch (IOException e) {
			String msg = "transient error encountered: " + e.getMessage();
			SyncLog.logError(AccountHelper.TAG, msg);
			// Update the user.
			callback.onError(e.getMessage());
		} catch (GoogleAuthException e) {
			String msg = "transient error encountered: " + e.getMessage();
			SyncLog.logError(AccountHelper.TAG, msg);
			// Update the user.
			callback.onError(e.getMessage());
		} catch (RuntimeException e) {
			String msg = "Error encountered: " + e.getMessage();
			SyncLog.logError(AccountHelper.TAG, msg);
			// Notify the user of the error.
			callback.onError(e.getMessage());
		}

		return null;
	}

	protected void deliverResult(String result) {
		// hideProgress
		super.onPostExecute(result);
		callback.onComplete();
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return fetchToken((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((String) result);
	}
}
