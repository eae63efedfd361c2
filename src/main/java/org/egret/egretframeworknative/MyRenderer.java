/*
 * Passes each GLSurfaceView renderer callback, which runs on the GL thread, and each touch phase
 * to the matching static EGTJniShell call, keeping no state of its own. Down and up carry one
 * pointer, while move and cancel carry index-aligned arrays for all pointers, with ids[i] going
 * with xs[i] and ys[i].
 */
package org.egret.egretframeworknative;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Hands the GL surface's life and frames, and the touches the touch handlers pass on, to the
 * engine.
 */
public class MyRenderer implements GLSurfaceView.Renderer {

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        EGTJniShell.onSurfaceCreated();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        EGTJniShell.onSurfaceChanged(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        EGTJniShell.onDrawFrame();
    }

    public void handleActionDown(int id, float x, float y) {
        EGTJniShell.touchesBegin(id, x, y);
    }

    public void handleActionUp(int id, float x, float y) {
        EGTJniShell.touchesEnd(id, x, y);
    }

    public void handleActionMove(int[] ids, float[] xs, float[] ys) {
        EGTJniShell.touchesMove(ids, xs, ys);
    }

    public void handleActionCancel(int[] ids, float[] xs, float[] ys) {
        EGTJniShell.touchesCancel(ids, xs, ys);
    }
}
