package org.egret.runtime.keyevent;

/**
 * Receives the key events of the activity it is registered with.
 */
public interface CallbackReceiver {
    /**
     * From EntryActivity these arrive on the UI thread, a down and an up for each press.
     */
    void onKeyEvent(int keyCode, int action);
}
