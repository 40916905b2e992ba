/*
 * Single-choice listener for the account list dialog. The clicked index picks from accountNames,
 * which must be in the same order as the dialog's items, and that name is passed to
 * MainActivity.authorizeAccount.
 */
package net.garsatix.days.ui;

import android.content.DialogInterface;

/**
 * The account list's choice: authorizes the picked account.
 */
class ChoiceClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    final String[] accountNames;

    ChoiceClickListener(MainActivity activity, String[] accountNames) {
        this.activity = activity;
        this.accountNames = accountNames;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.authorizeAccount(accountNames[which]);
    }
}
