/*
 * A Runnable that sets the overlay field's text colour and moves the cursor after its last
 * character. setTextColorByEngine posts it with a 10 ms delay.
 */
package org.egret.egretframeworknative.textinput;

class TextColorTask implements Runnable
{
    final KeyboardInputView overlay;
    final int textColor;

    TextColorTask(KeyboardInputView inputView, int color)
    {
        this.overlay = inputView;
        this.textColor = color;
    }

    @Override
    public void run()
    {
        this.overlay.editText.setTextColor(this.textColor);
        this.overlay.editText.setSelection(this.overlay.editText.length());
    }
}
