package org.egret.egretframeworknative.touch;

/**
 * Passes the first pointer to the engine.
 */
class TouchDown extends TouchHandler {

    @Override
    protected void process(PointerSnapshot s) {
        // The first pointer of a gesture is the only one, at index 0.
        renderer.handleActionDown(s.pointerIds[0], s.xs[0], s.ys[0]);
    }
}
