package org.egret.egretframeworknative;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import org.egret.egretframeworknative.touch.TouchHandler;

/**
 * The game's GL surface. The engine draws through its MyRenderer; touches go to the engine on the
 * GL thread.
 */
public class GL2JNIView extends GLSurfaceView {
    private final MyRenderer renderer;

    public GL2JNIView(Context context) {
        super(context);
        // Must come before setRenderer, as GLSurfaceView requires.
        setEGLContextClientVersion(2);
        renderer = new MyRenderer();
        setRenderer(renderer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        TouchHandler.dispatch(renderer, event);
        // Returning true keeps the rest of the gesture, its moves and ups, coming to this view.
        return true;
    }
}
