package org.egret.egretframeworknative.touch;

/**
 * Passes the pointer at the action index to the engine.
 */
class PointerUp extends TouchHandler {

    @Override
    protected void process(PointerSnapshot s) {
        // This is the pointer that lifted. Other pointers may still be down.
        int i = s.actionIndex;
        renderer.handleActionUp(s.pointerIds[i], s.xs[i], s.ys[i]);
    }
}
