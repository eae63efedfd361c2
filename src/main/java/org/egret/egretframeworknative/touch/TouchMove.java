package org.egret.egretframeworknative.touch;

/**
 * Passes all pointers to the engine.
 */
class TouchMove extends TouchHandler {

    @Override
    protected void process(PointerSnapshot s) {
        // One move event can carry several pointers, so all of them are passed.
        renderer.handleActionMove(s.pointerIds, s.xs, s.ys);
    }
}
