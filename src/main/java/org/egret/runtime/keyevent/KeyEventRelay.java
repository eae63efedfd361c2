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
    private WeakReference engineRef;

    public KeyEventRelay(EgretGameEngineBase egretGameEngineBase) {
        this.engineRef = new WeakReference(egretGameEngineBase);
    }

    @Override
    public void onKeyEvent(int i, int i2) {
        if ((this.engineRef == null) || (this.engineRef.get() == null)) {
            EngineHub.logError(TAG, "onKeyEvent : gameEngine is lost . ");
            return;
        }
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("type", "keyEvent");
            jSONObject.put("code", i);
            jSONObject.put("action", i2);
            ((EgretGameEngineBase) this.engineRef.get()).callEgretInterface(this.interfaceName, jSONObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void callBack(String str) {
        try {
            this.interfaceName = new JSONObject(str).getString("egretInterfaceName");
            KeyEventHost keyEventHost = (KeyEventHost) EngineHub.lookup("key_event");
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
            ((EgretGameEngineBase) this.engineRef.get()).setRuntimeInterface("runKeyEventListener", this);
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
