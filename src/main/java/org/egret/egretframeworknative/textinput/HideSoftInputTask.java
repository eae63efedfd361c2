/*
 * Asks the input method manager to hide the soft keyboard for the window that holds the operator's
 * edit text.
 */
package org.egret.egretframeworknative.textinput;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class HideSoftInputTask implements Runnable {

    final TextInputOperator operator;

    HideSoftInputTask(TextInputOperator operator) {
        this.operator = operator;
    }

    @Override
    public void run() {
        // The operator's weakly held context must still be alive when this runs.
        InputMethodManager inputMethodManager = (InputMethodManager) ((Context) operator.contextRef.get()).getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(operator.editText.getWindowToken(), 0);
    }
}
