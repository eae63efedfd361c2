/*
 * Requests the soft keyboard for the operator's edit text, then tells the engine the keyboard has
 * appeared after a fixed pause.
 */
package org.egret.egretframeworknative.textinput;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import org.egret.egretframeworknative.EGTJniShell;

class ShowSoftInputTask implements Runnable {

    final TextInputOperator operator;
    final Context context;

    ShowSoftInputTask(TextInputOperator operator, Context context) {
        this.operator = operator;
        this.context = context;
    }

    @Override
    public void run() {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(operator.editText, 0);
        try {
            // Blocks the thread running this task for 200 ms before the engine is notified.
            Thread.sleep(200);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EGTJniShell.handleKeyboardDidShow();
    }
}
