/*
 * A Runnable that focuses the dialog's input view, puts the cursor after its last character, then
 * asks for the soft keyboard.
 */
package org.egret.egretframeworknative.textinput;

class DialogFocusTask implements Runnable
{
    final InputDialog dialog;

    DialogFocusTask(InputDialog inputDialog)
    {
        this.dialog = inputDialog;
    }

    @Override
    public void run()
    {
        this.dialog.inputView.requestFocus();
        this.dialog.inputView.setSelection(this.dialog.inputView.length());
        this.dialog.showKeyboard();
    }
}
