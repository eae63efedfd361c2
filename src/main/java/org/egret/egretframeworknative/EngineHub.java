package org.egret.egretframeworknative;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;

/**
 * The engine's shared state: one registry of named objects, the running flag, the engine's GL
 * thread and the UI thread, and logging.
 */
public class EngineHub {
    /** True while the engine runs; touches are dropped otherwise. */
    public static volatile boolean enabled = false;

    /**
     * One object per name: registering a name again replaces the earlier object.
     */
    private static final HashMap objects = new HashMap();

    public static void register(String name, Object obj) {
        synchronized (objects) {
            objects.put(name, obj);
        }
    }

    public static Object lookup(String name) {
        synchronized (objects) {
            return objects.get(name);
        }
    }

    /** Runs the task on the engine's GL thread, the game view's event queue. */
    public static void submit(Runnable task) {
        // "ui_handler" is the game view registered in startGame. Until then the task is dropped.
        GL2JNIView view = (GL2JNIView) lookup("ui_handler");
        if (view == null) {
            logError("EngineHub", "submit : no game view");
            return;
        }
        view.queueEvent(task);
    }

    /** Posts the task to the UI thread. */
    public static void post(Runnable task) {
        // Returns at once. The tasks run later on the main thread, in the order they were posted.
        new Handler(Looper.getMainLooper()).post(task);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
