package org.egret.runtime.keyevent;

/**
 * Passes each of its key events to every registered receiver. Registered in EngineHub as
 * "key_event".
 */
public interface KeyEventHost {
    /**
     * In EntryActivity a receiver registered twice is kept once and gets each event once.
     */
    void register(CallbackReceiver receiver);
}
