package org.egret.egretframeworknative.egretjni;

import java.util.concurrent.CopyOnWriteArrayList;

import org.egret.egretframeworknative.EGTJniShell;

/**
 * Carries messages between the game's scripts, through the engine, and the Java plugins.
 */
public class PluginHelper {

    public interface PluginListener {
        void onInfoFromJS(String msg);
    }

    /**
     * Copy-on-write, so listeners may change while a message is being delivered.
     */
    private static final CopyOnWriteArrayList<PluginListener> listeners = new CopyOnWriteArrayList<PluginListener>();

    public static void addPluginListener(PluginListener listener) {
        // Null is ignored and a repeated add keeps one entry, so each listener gets a message
        // once.
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public static void removePluginListener(PluginListener listener) {
        listeners.remove(listener);
    }

    /** Hands a message to the engine, which passes it to the scripts. */
    public static void postInfoToJS(String msg) {
        EGTJniShell.postInfoToJS(msg);
    }

    /** The engine delivers each message from the scripts here, to every listener. */
    public static void receiveInfoFromJS(String msg) {
        // A listener that throws stops delivery to the listeners after it.
        for (PluginListener listener : listeners) {
            listener.onInfoFromJS(msg);
        }
    }
}
