/*
 * Receives WeChat SDK callbacks: onCreate and onNewIntent pass each incoming intent to the API,
 * which calls back onReq or onResp. onResp takes the auth code from login responses and forwards
 * the command, error code and code to the running EntryActivity. It then closes this screen.
 */
package com.ralronia.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralronia.EntryActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tools.ConstVar;
import com.tools.Debugs;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;
	/**
	 * Holds the last auth code, reset to empty for any response other than a login.
	 */
	private String code = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		api = WXAPIFactory.createWXAPI(this, ConstVar.APP_ID);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest delivery when this activity is reused.
		setIntent(intent);

		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		Debugs.debug("onReq command = " + req.getType());
		switch (req.getType())
		{
		case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
			break;
		case ConstantsAPI.COMMAND_LAUNCH_BY_WX:
			break;

		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		int command = resp.getType();
		int errCode = resp.errCode;
		Debugs.debug("onResp command = " + command + ", errCode = " + errCode);

		switch(command)
		{
		case ConstantsAPI.COMMAND_SENDAUTH:
			// The cast is valid only in this case, since only a login response carries the code.
			code = ((SendAuth.Resp)resp).code;
			break;
		case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
			code = "";
			break;
		default:
			code = "";
			break;
		}

		// If no EntryActivity is live, the result is dropped.
		if(EntryActivity._instance != null){
			EntryActivity._instance.sendWeiXinRet(command, errCode, code);
		}
		// Called on every response path, so this relay activity does not stay open after one
		// result.
		finish();
	}
}
