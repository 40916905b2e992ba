/*
 * Turns off the pinned status-bar notification in the background. createCloseIntent builds the one
 * action this IntentService acts on. Handling it cancels the notification through
 * NotificationHelper, stores false for the fixed-on-status-bar setting, and sends a local in-app
 * broadcast so listeners can refresh. Intents with any other action do nothing.
 */
package net.garsatix.days.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import net.garsatix.days.AppSettings;
import net.garsatix.days.ui.NotificationHelper;

public class FixedDaysOnStatusService extends IntentService {

	public FixedDaysOnStatusService() {
		super("FixedDaysOnStatusService");
	}

	public static Intent createCloseIntent(Context context) {
		Intent intent = new Intent(context, FixedDaysOnStatusService.class);
		intent.setAction("net.garsatix.days.ACTION_CLOSE");
		return intent;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String action = intent.getAction();
		if("net.garsatix.days.ACTION_CLOSE".equals(action)){
			NotificationHelper.cancelNotification(getApplicationContext());
			
			AppSettings.getInstance().setFixedOnStatusBar(false);
			LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(
					new Intent("net.garsatix.days.ACTION_FIXED_ON_STATUS_BAR_CHANEGED"));
		}
	}

}
