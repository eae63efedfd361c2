/*
 * Runnable that applies a stored edit-text height to the operator's KeyboardInputView when it
 * runs.
 */
package org.egret.egretframeworknative.textinput;

class SetEditTextHeightTask implements Runnable {

    final TextInputOperator operator;
    final float height;

    SetEditTextHeightTask(TextInputOperator operator, float height) {
        this.operator = operator;
        this.height = height;
    }

    @Override
    public void run() {
        operator.inputView.setEditTextHeight(height);
    }
}
