/*
 * Runnable that resizes the operator's KeyboardInputView to an integer width and height when it
 * runs.
 */
package org.egret.egretframeworknative.textinput;

class SetSizeTask implements Runnable {

    final TextInputOperator operator;
    final int width;
    final int height;

    SetSizeTask(TextInputOperator operator, int width, int height) {
        this.operator = operator;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        operator.inputView.setSize(width, height);
    }
}
