/*
 * Hosts a style-selection fragment seeded with the incoming style id, and reads the chosen id back
 * from a result intent.
 */
package net.garsatix.days.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

public class SelectStyleActivity extends BaseTrackingActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// Uses -1 when the caller passes no style.
		int styleId = intent.getIntExtra("style_id", -1);

		FragmentManager fm = getSupportFragmentManager();
		if (fm.findFragmentById(android.R.id.content) == null) {
			StyleSelectFragment fragment = StyleSelectFragment.newInstance(styleId);
			fm.beginTransaction()
					.add(android.R.id.content, fragment)
					.commit();
		}
	}

	public static long getSelectedStyleId(Intent data) {
		// Returns -1 when the result lacks a long "style_id" extra.
		return data.getLongExtra("style_id", -1);
	}
}
