/*
 * A Runnable that focuses the overlay's edit field and then requests the soft keyboard.
 * requestFocusLater posts it.
 */
package org.egret.egretframeworknative.textinput;

class FocusKeyboardTask implements Runnable
{
    final KeyboardInputView overlay;

    FocusKeyboardTask(KeyboardInputView inputView)
    {
        this.overlay = inputView;
    }

    @Override
    public void run()
    {
        overlay.editText.requestFocus();
        this.overlay.showKeyboard();
    }
}
