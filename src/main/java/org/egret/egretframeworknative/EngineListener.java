package org.egret.egretframeworknative;

import android.content.Context;

/**
 * Told of the engine's life: its start on an activity, and that activity's pause, resume and end.
 */
public interface EngineListener {
    /**
     * Called once per startGame, with the context the game started on.
     */
    void onCreate(Context context);

    void onPause();

    void onResume();

    void onDestroy();
}
