/*
 * Base activity that sends analytics events to the util-package tracker and reports its start and
 * stop to Google Analytics. It also sets up the support action bar for Up navigation. When
 * created, it enables the home-as-up button, removes the bar's elevation and shows a logo on
 * devices that are not tablets. An Up press goes to MainActivity when no parent is declared. It
 * rebuilds a back stack when the parent is outside the current task, and otherwise returns to the
 * parent. A back press is tracked after the default handling runs.
 */
package net.garsatix.days.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.google.android.gms.analytics.GoogleAnalytics;

import net.garsatix.days.R;
import net.garsatix.days.util.DeviceUtils;

public abstract class BaseTrackingActivity extends AppCompatActivity implements AnalyticsTracker {

    @Override
    public void track(String category, String action, String label, Long value) {
        // The fully qualified name is needed because the util class has the same simple name as
        // the AnalyticsTracker interface this class implements.
        net.garsatix.days.util.AnalyticsTracker.trackEventWithValue(category, action, label, value);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The label is the runtime subclass's simple name, so each screen is reported on its own;
        // the value is null because a back press carries no number.
        track(Category.ui_action.toString(), EventType.back_press.toString(), getClass().getSimpleName(), null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
            ab.setElevation(0);
            // Tablets get no logo on the bar.
            if (!DeviceUtils.isTablet()) {
                ab.setLogo(R.drawable.img_top_logo);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // No parent is declared for this activity, so it goes to MainActivity with
                // CLEAR_TOP, which brings an existing instance in the task forward and finishes
                // the activities above it.
                if (NavUtils.getParentActivityIntent(this) == null) {
                    Intent upIntent = new Intent(this, MainActivity.class);
                    upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    NavUtils.navigateUpTo(this, upIntent);
                } else {
                    Intent upIntent = NavUtils.getParentActivityIntent(this);
                    if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                        // This activity is NOT part of this app's task, so create a new task
                        // when navigating up, with a synthesized back stack.
                        TaskStackBuilder.create(this).addParentStack(this).startActivities();
                        finish();
                    } else {
                        // reuse parent activity instance
                        ComponentName callingActivity = upIntent.getComponent();
                        // When the parent is MainActivity, it is started with CLEAR_TOP and this
                        // activity finishes, instead of using navigateUpTo; any other parent goes
                        // through navigateUpTo.
                        if (callingActivity != null &&
                                MainActivity.class.getName().equals(callingActivity.getClassName())) {
                            upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(upIntent);
                            finish();
                        } else {
                            NavUtils.navigateUpTo(this, upIntent);
                        }
                    }
                }

                handled = true;
                break;
        }

        // Only the home item is handled here; every other item gets the superclass result.
        if (!handled) {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop, so each visible period of the activity is
        // reported.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
}
