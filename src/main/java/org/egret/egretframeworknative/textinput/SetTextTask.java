/*
 * Runnable that replaces the text in the operator's KeyboardInputView with text supplied by the
 * engine.
 */
package org.egret.egretframeworknative.textinput;

class SetTextTask implements Runnable {

    final TextInputOperator operator;
    final String text;

    SetTextTask(TextInputOperator operator, String text) {
        this.operator = operator;
        this.text = text;
    }

    @Override
    public void run() {
        operator.inputView.setTextByEngine(text);
    }
}
