/*
 * Forwards Android key events to a named interface in the game engine as JSON. onCreate registers
 * this object with the engine under "runKeyEventListener". callBack reads "egretInterfaceName"
 * from its JSON argument, stores it, and registers this relay with the host that EngineHub.lookup
 * returns for "key_event". After that, each onKeyEvent builds a type/code/action message and
 * passes it to callEgretInterface. The engine is held weakly, so each use first checks it is still
 * reachable.
 */
package org.egret.runtime.keyevent;

import android.content.Context;

import java.lang.ref.WeakReference;

import org.egret.egretframeworknative.engine.EgretGameEngineBase;
import org.egret.egretframeworknative.EngineHub;
import org.egret.egretframeworknative.EngineListener;
import org.json.JSONException;
import org.json.JSONObject;

public class KeyEventRelay implements EngineListener, CallbackReceiver {

    private static final String TAG = KeyEventRelay.class.getSimpleName();
    private String interfaceName;
    /**
     * A WeakReference does not keep the engine reachable, so get() returns null once the engine
     * has been collected.
     */
    private WeakReference<EgretGameEngineBase> engineRef;

    public KeyEventRelay(EgretGameEngineBase gameEngine) {
        this.engineRef = new WeakReference<EgretGameEngineBase>(gameEngine);
    }

    @Override
    public void onKeyEvent(int keyCode, int action) {
        if ((this.engineRef == null) || (this.engineRef.get() == null)) {
            EngineHub.logError(TAG, "onKeyEvent : gameEngine is lost . ");
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("type", "keyEvent");
            json.put("code", keyCode);
            json.put("action", action);
            // callBack sets interfaceName just before this relay registers with the key-event
            // host.
            this.engineRef.get().callEgretInterface(this.interfaceName, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void callBack(String value) {
        try {
            // getString throws JSONException when the key is missing. That skips registration, and
            // the exception is only printed.
            this.interfaceName = new JSONObject(value).getString("egretInterfaceName");
            KeyEventHost keyEventHost = (KeyEventHost) EngineHub.lookup("key_event");
            // If no "key_event" host is found, the name is stored but the relay is not registered.
            if (keyEventHost != null) {
                keyEventHost.register(this);
                EngineHub.logInfo(TAG, "run");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Context context) {
        if ((this.engineRef == null) || (this.engineRef.get() == null)) {
            EngineHub.logError(TAG, "onCreate : gameEngine is lost . ");
        } else {
            this.engineRef.get().setRuntimeInterface("runKeyEventListener", this);
        }
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}
