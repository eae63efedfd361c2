/*
 * A Runnable that detaches the overlay from its container and clears the overlay's container
 * reference, so a later removeFromContainer finds nothing to remove.
 */
package org.egret.egretframeworknative.textinput;

import android.widget.FrameLayout;

class RemoveOverlayTask implements Runnable
{
    final KeyboardInputView overlay;
    final FrameLayout container;

    RemoveOverlayTask(KeyboardInputView inputView, FrameLayout layout)
    {
        this.overlay = inputView;
        this.container = layout;
    }

    @Override
    public void run()
    {
        this.container.removeView(this.overlay);
        this.overlay.containerRef = null;
    }
}
