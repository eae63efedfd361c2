/*
 * Turns each MotionEvent into a Runnable chosen by its masked action, copies the event's pointers
 * into it, and passes it to EngineHub.submit to run later. dispatch calls createFor, then prepare,
 * then submit. When run executes, it checks that EngineHub.enabled is set and that prepare has
 * filled the fields, and only then calls the subclass's process with the snapshot.
 */
package org.egret.egretframeworknative.touch;

import android.view.MotionEvent;

import org.egret.egretframeworknative.MyRenderer;
import org.egret.egretframeworknative.EngineHub;

public abstract class TouchHandler implements Runnable {

    protected MyRenderer renderer;
    protected PointerSnapshot snapshot;

    private static TouchHandler createFor(MotionEvent motionEvent) {
        TouchHandler touchHandler = null;
        // Masking with ACTION_MASK strips the pointer index bits, so a second finger's
        // ACTION_POINTER_DOWN matches its case. Any other action, such as hover or scroll, leaves
        // the handler null and dispatch drops it.
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                touchHandler = new TouchDown();
                break;
            case MotionEvent.ACTION_UP:
                touchHandler = new TouchUp();
                break;
            case MotionEvent.ACTION_MOVE:
                touchHandler = new TouchMove();
                break;
            case MotionEvent.ACTION_CANCEL:
                touchHandler = new TouchCancel();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                touchHandler = new PointerDown();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                touchHandler = new PointerUp();
                break;
        }
        return touchHandler;
    }

    public static void dispatch(MyRenderer myRenderer, MotionEvent motionEvent) {
        TouchHandler touchHandler = createFor(motionEvent);
        if (touchHandler != null) {
            touchHandler.prepare(motionEvent, myRenderer);
            EngineHub.submit(touchHandler);
        }
    }

    public final void prepare(MotionEvent motionEvent, MyRenderer myRenderer) {
        // The event is copied here instead of being stored, so the handler carries only its own
        // values to wherever submit runs it.
        this.snapshot = new PointerSnapshot();
        this.snapshot.capture(motionEvent);
        this.renderer = myRenderer;
    }

    protected abstract void process(PointerSnapshot pointerSnapshot);

    @Override
    public void run() {
        // A handler whose prepare was never called has null fields and is skipped. Every handler
        // is also skipped while EngineHub.enabled is false.
        if (!EngineHub.enabled || this.snapshot == null || this.renderer == null) {
            return;
        }
        process(this.snapshot);
    }
}
