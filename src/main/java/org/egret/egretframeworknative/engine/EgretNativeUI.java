/*
 * Moves UI work to the main thread through EngineHub.post, which posts to a Handler on the main
 * looper, and builds the engine's edit-box dialog there.
 */
package org.egret.egretframeworknative.engine;

import android.content.Context;

import org.egret.egretframeworknative.EngineHub;
import org.egret.egretframeworknative.textinput.InputDialog;

/**
 * The engine's native UI: work on the UI thread, and the edit-box dialog.
 */
public class EgretNativeUI {

    public static void runOnUIThread(Runnable task) {
        EngineHub.post(task);
    }

    /**
     * Returns at once; the dialog is built and shown on a later main-looper pass, with the final
     * parameters captured by the runnable.
     */
    public static void showEditBoxDialog(final Context context, final String title, final String text,
                                         final int inputMode, final int inputFlag, final int returnType,
                                         final int maxLength, final int x, final int y,
                                         final int width, final int height, final int fontSize) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                new InputDialog(context, title, text, inputMode, inputFlag, returnType, maxLength,
                        x, y, width, height, fontSize).show();
            }
        });
    }
}
