package org.egret.egretframeworknative.engine;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;

import org.egret.egretframeworknative.EngineHub;
import org.egret.egretframeworknative.EngineListener;
import org.egret.egretframeworknative.GL2JNIView;
import org.egret.egretframeworknative.textinput.TextInputOperator;
import org.egret.jsbridge.JsCallbackBridge;
import org.egret.runtime.keyevent.KeyEventRelay;

/**
 * The game engine as the app sees it: started on the activity's layout, it sets up the game view,
 * text input and the script bridge, and tells its listeners of the activity's life.
 */
public class EgretGameEngineBase {

    private GL2JNIView gameView;
    private final ArrayList<EngineListener> listeners = new ArrayList<EngineListener>();

    public void startGame(Context context, FrameLayout layout) {
        TextInputOperator textInputOperator = new TextInputOperator(context);
        // The hidden field for the soft keyboard sits under the game view.
        layout.addView(textInputOperator.getEditText());
        textInputOperator.setContainLayout(layout);
        // The name EditorActionHandler looks the operator up by.
        EngineHub.register("egtEditTextOp", textInputOperator);

        gameView = new GL2JNIView(context);
        layout.addView(gameView);
        // The name EngineHub.submit looks the view up by. Tasks submitted before this are dropped.
        EngineHub.register("ui_handler", gameView);

        JsCallbackBridge.getInstance().registerListener();
        // Set only once the view and the bridge exist, so touches before this are dropped.
        EngineHub.enabled = true;

        // Run startGame once per engine: each call adds another relay and another game view.
        listeners.add(new KeyEventRelay(this));
        for (EngineListener listener : listeners) {
            listener.onCreate(context);
        }
    }

    /** Registers obj, which has a public callBack(String), as the native side of a script call. */
    public void setRuntimeInterface(String name, Object obj) {
        JsCallbackBridge.getInstance().registerCallback(name, obj);
    }

    public void callEgretInterface(String name, String value) {
        JsCallbackBridge.getInstance().postToJS(name, value);
    }

    /**
     * startGame must have run first, since gameView is null until then.
     */
    public void onPause() {
        // GLSurfaceView needs this to pause and resume its GL thread along with the activity.
        gameView.onPause();
        for (EngineListener listener : listeners) {
            listener.onPause();
        }
    }

    public void onResume() {
        gameView.onResume();
        for (EngineListener listener : listeners) {
            listener.onResume();
        }
    }

    public void onDestroy() {
        for (EngineListener listener : listeners) {
            listener.onDestroy();
        }
        JsCallbackBridge.release();
        EngineHub.enabled = false;
    }
}
