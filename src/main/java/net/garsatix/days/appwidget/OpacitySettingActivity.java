/*
 * Shows an opacity dialog for one widget, opened by a tap on that widget with its id in the
 * extras. onCreate loads the widget's settings, starts the seek bar at the stored percent and
 * attaches OpacitySeekListener, which calls syncProgress to keep the label current. Only the
 * positive button stores the new opacity and redraws the widget; the title and edit views open
 * other screens, and any dismissal of the dialog finishes the activity.
 */
package net.garsatix.days.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import net.garsatix.days.R;
import net.garsatix.days.ui.BaseTrackingActivity;
import net.garsatix.days.ui.DayFormActivity;
import net.garsatix.days.ui.MainActivity;

public class OpacitySettingActivity extends BaseTrackingActivity implements
        DialogInterface.OnClickListener, DialogInterface.OnDismissListener, View.OnClickListener {
    private TextView percentText;
    private SeekBar seekBar;

    private AppWidgetSettings settings;

    private AlertDialog dialog;

    /**
     * Called by OpacitySeekListener after each change, and once in onCreate to show the starting
     * value.
     */
    final void syncProgress() {
        showPercent(seekBar.getProgress());
    }

    private void showPercent(int percent) {
        percentText.setText(percent + "%");
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // Progress is read as a percentage, so 70 becomes opacity 0.7; the negative button
                // matches no case and changes nothing.
                settings.setOpacity(seekBar.getProgress() / 100.0f);
                settings.save();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clicks on the activity's own content area, registered at the end of onCreate, just
            // close the dialog.
            case android.R.id.content:
                dialog.dismiss();
                break;

            case R.id.title:
                // Dismissing triggers onDismiss, so this activity finishes while the main screen
                // is started.
                dialog.dismiss();

                startActivity(new Intent(this, MainActivity.class));
                break;

            case R.id.edit:
                dialog.dismiss();

                DayFormActivity.startEditDay(this, settings.getDayId());
                break;

            default:
                // do nothing.
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().hide();

        int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // Missing extras also throw here.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            throw new IllegalArgumentException("invaild appwidget_id");
        }

        // Reads the stored day id and opacity once; the dialog edits this copy until save.
        settings = ExampleAppWidgetConfigure.loadSettings(this, appWidgetId);

        View view = this.getLayoutInflater().inflate(R.layout.activity_opacity_setting, null);
        percentText = (TextView) view.findViewById(R.id.percent);

        seekBar = (SeekBar) view.findViewById(R.id.bar);
        seekBar.setProgress(settings.getOpacityPercent());
        seekBar.setOnSeekBarChangeListener(new OpacitySeekListener(this));

        // The listener was attached after the initial setProgress, so the starting percent is
        // shown here by hand.
        syncProgress();

        View dialogTitle = View.inflate(this, R.layout.dialog_title_opacity_setting, null);
        dialogTitle.findViewById(R.id.title).setOnClickListener(this);
        dialogTitle.findViewById(R.id.edit).setOnClickListener(this);

        dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.opacity)
                .setCustomTitle(dialogTitle)
                .setView(view)
                .setPositiveButton(R.string.ok, this)
                .setNegativeButton(R.string.cancel, this)
                .create();
        // Touching outside or pressing cancel dismisses the dialog, which finishes the activity
        // through onDismiss.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(this);

        dialog.show();

        findViewById(android.R.id.content).setOnClickListener(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        finish();
    }
}
