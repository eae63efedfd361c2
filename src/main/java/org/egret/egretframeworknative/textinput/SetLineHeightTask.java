/*
 * Runnable that carries a line height and applies it to the operator's KeyboardInputView when it
 * runs.
 */
package org.egret.egretframeworknative.textinput;

class SetLineHeightTask implements Runnable {

    final TextInputOperator operator;
    final float lineHeight;

    SetLineHeightTask(TextInputOperator operator, float lineHeight) {
        this.operator = operator;
        this.lineHeight = lineHeight;
    }

    @Override
    public void run() {
        operator.inputView.setLineHeight(lineHeight);
    }
}
