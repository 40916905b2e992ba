/*
 * Click handler that opens the recommended app's store listing with an ACTION_VIEW intent on a
 * market URI, for the store app to handle.
 */
package net.garsatix.days.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the recommended app's store page.
 */
class RecommendedAppClickListener implements View.OnClickListener {
    final MainActivity activity;

    RecommendedAppClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.myappfinder")));
    }
}
