/*
 * A touch handler on the KeyboardInputView that ends editing for any touch whose target view is
 * not the edit field. It returns false so the overlay's onTouchEvent still receives the event.
 */
package org.egret.egretframeworknative.textinput;

import android.view.MotionEvent;
import android.view.View;

class TouchOutsideListener implements View.OnTouchListener
{
    final KeyboardInputView overlay;

    TouchOutsideListener(KeyboardInputView inputView)
    {
        this.overlay = inputView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        if (this.overlay.editText != view) {
            this.overlay.finishEditing();
        }

        return false;
    }
}
