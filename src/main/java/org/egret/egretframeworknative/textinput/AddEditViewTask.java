/*
 * Attaches the operator's shared KeyboardInputView to a container layout from that layout's
 * message queue, then asks the view for focus and tells the engine the keyboard is shown.
 */
package org.egret.egretframeworknative.textinput;

import android.widget.FrameLayout;

import org.egret.egretframeworknative.EGTJniShell;

class AddEditViewTask implements Runnable {

    final TextInputOperator operator;
    final TextInputOperator.TextInputConfig config;
    final FrameLayout layout;

    AddEditViewTask(TextInputOperator operator, TextInputOperator.TextInputConfig config, FrameLayout layout) {
        this.operator = operator;
        this.config = config;
        this.layout = layout;
    }

    @Override
    public void run() {
        // the view may already have been added by an earlier task
        if (operator.inputView.getParent() != null) {
            return;
        }

        // Config and container are set before addView, so the view is fully configured when it
        // joins the layout.
        operator.inputView.setTextInputConfig(config);
        operator.inputView.setContainLayout(layout);
        layout.addView(operator.inputView);
        operator.inputView.requestFocusLater();
        EGTJniShell.handleKeyboardDidShow();
    }
}
