package org.egret.egretframeworknative.touch;

/**
 * Passes all pointers to the engine.
 */
class TouchCancel extends TouchHandler {

    @Override
    protected void process(PointerSnapshot s) {
        // The whole gesture ends, so every pointer is reported.
        renderer.handleActionCancel(s.pointerIds, s.xs, s.ys);
    }
}
