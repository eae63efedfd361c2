/*
 * Runnable that applies an x/y offset to the operator's KeyboardInputView as text padding when it
 * runs.
 */
package org.egret.egretframeworknative.textinput;

class SetOffsetTask implements Runnable {

    final TextInputOperator operator;
    final float x;
    final float y;

    SetOffsetTask(TextInputOperator operator, float x, float y) {
        this.operator = operator;
        this.x = x;
        this.y = y;
    }

    @Override
    public void run() {
        operator.inputView.setTextPadding(x, y);
    }
}
