/*
 * A touch handler on the InputDialog's root layout. Any touch outside the title's hit rectangle
 * finishes input: the field's text goes to the engine's text operator when one is registered, then
 * the dialog closes through onDone. It returns false so the event keeps its normal dispatch.
 */
package org.egret.egretframeworknative.textinput;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import org.egret.egretframeworknative.EngineHub;

import java.io.UnsupportedEncodingException;

class DialogTouchListener implements View.OnTouchListener
{
    final InputDialog dialog;

    DialogTouchListener(InputDialog inputDialog)
    {
        this.dialog = inputDialog;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        // The listener sits on the root, which also gets the touches that the title leaves, so the
        // title is told by where the touch lands.
        Rect titleRect = new Rect();
        // With no title view the rectangle stays empty, so every touch counts as outside.
        if (dialog.titleView != null) {
            dialog.titleView.getHitRect(titleRect);
        }
        if (!titleRect.contains((int) event.getX(), (int) event.getY())) {
            TextInputOperator editOp = (TextInputOperator) EngineHub.lookup("egtEditTextOp");
            if (editOp != null) {
                try {
                    // The text is encoded to UTF-8 bytes and decoded back as a Java string before
                    // it is handed to the engine.
                    String encodedText = new String(this.dialog.inputView.getText().toString().getBytes("UTF-8"), "UTF-8");
                    // The engine is told the keyboard is finished before it receives the whole
                    // text in one insertText call.
                    editOp.finishKeyboard();
                    editOp.insertText(encodedText);
                } catch (UnsupportedEncodingException ex) {
                    ex.printStackTrace();
                }
            }
            this.dialog.onDone();
        }

        return false;
    }
}
