package org.egret.egretframeworknative.touch;

import android.view.MotionEvent;

import org.egret.egretframeworknative.MyRenderer;
import org.egret.egretframeworknative.EngineHub;

public abstract class TouchHandler implements Runnable {

    protected MyRenderer renderer;
    protected PointerSnapshot snapshot;

    private static TouchHandler createFor(MotionEvent motionEvent) {
        TouchHandler touchHandler = null;
        switch (motionEvent.getAction() & 255) {
            case 0:
                touchHandler = new TouchDown();
                break;
            case 1:
                touchHandler = new TouchUp();
                break;
            case 2:
                touchHandler = new TouchMove();
                break;
            case 3:
                touchHandler = new TouchCancel();
                break;
            case 5:
                touchHandler = new PointerDown();
                break;
            case 6:
                touchHandler = new PointerUp();
                break;
        }
        return touchHandler;
    }

    public static void dispatch(MyRenderer myRenderer, MotionEvent motionEvent) {
        TouchHandler touchHandlerCreateFor = createFor(motionEvent);
        if (touchHandlerCreateFor != null) {
            touchHandlerCreateFor.prepare(motionEvent, myRenderer);
            EngineHub.submit(touchHandlerCreateFor);
        }
    }

    public final void prepare(MotionEvent motionEvent, MyRenderer myRenderer) {
        this.snapshot = new PointerSnapshot();
        this.snapshot.capture(motionEvent);
        this.renderer = myRenderer;
    }

    protected abstract void process(PointerSnapshot pointerSnapshot);

    @Override
    public void run() {
        if (!EngineHub.enabled || this.snapshot == null || this.renderer == null) {
            return;
        }
        process(this.snapshot);
    }
}
