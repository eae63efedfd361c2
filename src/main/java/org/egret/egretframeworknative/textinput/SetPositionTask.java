/*
 * Runnable that moves the operator's KeyboardInputView to a float x/y position when it runs.
 */
package org.egret.egretframeworknative.textinput;

class SetPositionTask implements Runnable {

    final TextInputOperator operator;
    final float x;
    final float y;

    SetPositionTask(TextInputOperator operator, float x, float y) {
        this.operator = operator;
        this.x = x;
        this.y = y;
    }

    @Override
    public void run() {
        operator.inputView.setPositionFloat(x, y);
    }
}
