/*
 * Calls AlarmReceiver.scheduleAll on every broadcast it gets, ignoring the intent's action and
 * extras.
 */
package net.garsatix.days.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyPackageReplacedReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		AlarmReceiver.scheduleAll(context);
	}

}
