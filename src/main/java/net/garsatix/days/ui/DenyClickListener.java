package net.garsatix.days.ui;

import android.content.DialogInterface;

/**
 * The rationale's deny button: drops the permission request.
 */
class DenyClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    final b.a.a_2 request;

    DenyClickListener(MainActivity activity, b.a.a_2 request) {
        this.activity = activity;
        this.request = request;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        request.b();
    }
}
