/*
 * Starts the game engine in a FrameLayout that fills the activity, lays a GameLoadingView over the
 * engine's views, and connects the game's script calls to native work. A getAliPayOrderID call is
 * parsed and run on the UI thread through AliPayGetOrderIDTask, and its order number goes back by
 * callEgretInterface under the same name. sendWeiXinRet sends a WeChat result back the same way.
 * Key events pass to every receiver registered through the "key_event" entry in EngineHub, and
 * pause, resume and destroy are relayed to the engine.
 */
package com.ralronia;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import java.util.concurrent.CopyOnWriteArrayList;

import org.egret.egretframeworknative.EngineHub;
import org.egret.egretframeworknative.engine.EgretGameEngineBase;
import org.egret.jsbridge.JsCallbackBridge;
import org.egret.runtime.keyevent.CallbackReceiver;
import org.egret.runtime.keyevent.KeyEventHost;
import org.json.JSONException;
import org.json.JSONObject;

import task.AliPayGetOrderIDTask;

/**
 * The launcher: starts the game engine on its layout, shows the loading screen over it and
 * registers the game's native callbacks.
 */
public class EntryActivity extends Activity implements KeyEventHost {

	/**
	 * Cleared in onDestroy only while it still points at this instance, so a newer activity's
	 * reference outlives an older one's destroy.
	 */
	public static EntryActivity _instance;

	private EgretGameEngineBase gameEngine;
	/**
	 * Copy-on-write, so dispatchKeyEvent iterates a snapshot and a receiver that registers during
	 * dispatch causes no ConcurrentModificationException.
	 */
	private final CopyOnWriteArrayList<CallbackReceiver> keyReceivers = new CopyOnWriteArrayList<CallbackReceiver>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_instance = this;

		FrameLayout layout = new FrameLayout(this);
		setContentView(layout);
		EngineHub.register("key_event", this);

		gameEngine = new EgretGameEngineBase();
		gameEngine.startGame(this, layout);
		// Added after startGame so it sits above the views the engine adds.
		layout.addView(new GameLoadingView(this, getString(R.string.app_name)));

		// {"userid":..., "money":...}: the order number goes back as "getAliPayOrderID".
		gameEngine.setRuntimeInterface("getAliPayOrderID", new Object() {
			public void callBack(String value) {
				try {
					JSONObject json = new JSONObject(value);
					final String userid = json.getString("userid");
					final String money = json.getString("money");
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							getAliPayOrderID(userid, money);
						}
					});
				} catch (JSONException e) {
					// Bad JSON or a missing userid or money only prints the trace, and the script
					// gets no answer.
					e.printStackTrace();
				}
			}
		});
		JsCallbackBridge.registerFuncNames();
	}

	private void getAliPayOrderID(String userid, String money) {
		new AliPayGetOrderIDTask(this, new AliPayGetOrderIDTask.AliPayListener() {
			@Override
			public void onFinished(String orderNum) {
				gameEngine.callEgretInterface("getAliPayOrderID", orderNum);
			}
		}).execute(userid, money);
	}

	public void sendWeiXinRet(int command, int errCode, String code) {
		try {
			JSONObject json = new JSONObject();
			json.put("command", command);
			json.put("errCode", errCode);
			json.put("code", code);
			gameEngine.callEgretInterface("sendWeiXinRet", json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void register(CallbackReceiver receiver) {
		keyReceivers.addIfAbsent(receiver);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		for (CallbackReceiver receiver : keyReceivers) {
			receiver.onKeyEvent(event.getKeyCode(), event.getAction());
		}
		// Receivers are only told of the event, which still goes through normal dispatch.
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		gameEngine.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		gameEngine.onResume();
	}

	@Override
	protected void onDestroy() {
		gameEngine.onDestroy();
		if (_instance == this) {
			_instance = null;
		}
		super.onDestroy();
	}
}
