package net.garsatix.days.ui;

import android.content.DialogInterface;

/**
 * The rationale's allow button: goes on with the permission request.
 */
class AllowClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    final b.a.a_2 request;

    AllowClickListener(MainActivity activity, b.a.a_2 request) {
        this.activity = activity;
        this.request = request;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        request.a();
    }
}
