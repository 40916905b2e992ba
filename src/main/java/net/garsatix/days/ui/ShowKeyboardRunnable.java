/*
 * Action posted with a delay by DayFormView.focusMemo. It gets the InputMethodManager from the
 * form's context and asks it, with SHOW_IMPLICIT, to show the soft keyboard for the memo field.
 */
package net.garsatix.days.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardRunnable implements Runnable {

    final DayFormView form;

    ShowKeyboardRunnable(DayFormView form) {
        this.form = form;
    }

    @Override
    public void run() {
        Context context = form.rootView.getContext();
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(form.memoEdit, InputMethodManager.SHOW_IMPLICIT);
    }

}
