/*
 * Base AsyncTask that shows a cancelable, indeterminate progress dialog while the task runs and
 * pins the screen orientation until the dialog goes away. onPreExecute shows the dialog and locks
 * the orientation. onPostExecute and onCancelled dismiss the dialog, and the dismiss listener then
 * unlocks. If the user cancels the dialog, onCancel cancels the task with interruption and unlocks
 * at once. Subclasses that override onPostExecute must call the super version, or the dialog stays
 * up and the orientation stays locked.
 */
package net.garsatix.days;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Surface;

public abstract class DialogTask<Params, Progress, Result>
        extends AsyncTask<Params, Progress, Result>
        implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {
    /**
     * Null before onPreExecute and again after dismissProgress, which is what makes a second
     * dismiss do nothing.
     */
    private ProgressDialog progressDialog;
    private Activity activity;
    
    public DialogTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A cancelled task gets onCancelled instead of onPostExecute, so the dialog is still
        // dismissed.
        cancel(true);
        unlockOrientation(activity);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        unlockOrientation(activity);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        dismissProgress();
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        dismissProgress();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // showProgress
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.requesting));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(this);
        progressDialog.setOnDismissListener(this);
        progressDialog.show();
        lockOrientation(activity);
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            // An exception from dismiss is printed and swallowed so the result path still
            // finishes.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressDialog = null;
        }
    }

    // orientation 변경방지
    private static void lockOrientation(Activity activity) {
        final int orientation = activity.getResources().getConfiguration().orientation;
        // Rotation says how far the display is turned from its natural orientation; 180 and 270
        // mean upside down, so the reverse variants are requested. For example, portrait held
        // upside down gives rotation 180 and orientation portrait, which locks to reverse
        // portrait.
        final int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int reverseLandscape = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        int reversePortrait = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        // up to Froyo the reverse orientations fall back to the normal ones
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            reversePortrait = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            reverseLandscape = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        // 고정 전 screen 방향 고려
        switch (rotation) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_90:
                switch (orientation) {
                    case Configuration.ORIENTATION_PORTRAIT:
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        break;
                    case Configuration.ORIENTATION_LANDSCAPE:
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        break;
                }
                break;
            case Surface.ROTATION_180:
            case Surface.ROTATION_270:
                switch (orientation) {
                    case Configuration.ORIENTATION_PORTRAIT:
                        activity.setRequestedOrientation(reversePortrait);
                        break;
                    case Configuration.ORIENTATION_LANDSCAPE:
                        activity.setRequestedOrientation(reverseLandscape);
                        break;
                }
                break;
        }
    }

    // orientation 제약 해제
    private static void unlockOrientation(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
}
