/*
 * Copies the action, the action index and each pointer's id and coordinates out of a MotionEvent
 * into plain fields and arrays, so later code reads copied values instead of the event object.
 */
package org.egret.egretframeworknative.touch;

import android.view.MotionEvent;

class PointerSnapshot {

    public int action;
    public int actionIndex;
    public int pointerCount;
    public int[] pointerIds;
    public float[] xs;
    public float[] ys;

    public void capture(MotionEvent motionEvent) {
        this.action = motionEvent.getAction();
        this.actionIndex = motionEvent.getActionIndex();
        this.pointerCount = motionEvent.getPointerCount();
        // The arrays are reset to null first, so for an event with zero pointers they stay null
        // rather than keeping a previous capture's data.
        this.pointerIds = null;
        this.xs = null;
        this.ys = null;
        if (this.pointerCount > 0) {
            this.pointerIds = new int[this.pointerCount];
            this.xs = new float[this.pointerCount];
            this.ys = new float[this.pointerCount];
            // Index i is the pointer index within this event; pointerIds[i] maps it to the pointer
            // id, and xs[i] and ys[i] hold that pointer's position.
            for (int i = 0; i < this.pointerCount; i++) {
                this.pointerIds[i] = motionEvent.getPointerId(i);
                this.xs[i] = motionEvent.getX(i);
                this.ys[i] = motionEvent.getY(i);
            }
        }
    }
}
