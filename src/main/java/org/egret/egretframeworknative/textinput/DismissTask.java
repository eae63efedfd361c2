/*
 * A Runnable that dismisses the given InputDialog. onDone posts it to the UI thread after hiding
 * the keyboard.
 */
package org.egret.egretframeworknative.textinput;

class DismissTask implements Runnable
{
    final InputDialog dialog;

    DismissTask(InputDialog inputDialog)
    {
        this.dialog = inputDialog;
    }

    @Override
    public void run()
    {
        this.dialog.dismiss();
    }
}
