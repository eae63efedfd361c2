/*
 * Checks the path a WeChat reply takes. Each response object is packed into an intent the way the
 * WeChat SDK's channel builds it, WXEntryActivity is launched with that intent, and the single
 * call it makes through EGTJniShell is read back. The recorded argument is a JSON message whose
 * functionName and value are checked; value holds the command, errCode and code that
 * EntryActivity.sendWeiXinRet assembles. An EntryActivity runs throughout, since the reply is
 * passed on through it.
 */
package com.ralronia.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.ralronia.EntryActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.egret.egretframeworknative.EGTJniShell;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 10: WeChat's reply reaches the game through EntryActivity, and the activity finishes. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /** The intent as WeChat's app sends it, through the SDK's own channel. */
    private static Intent fromWeChat(BaseResp resp) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=" + com.tools.ConstVar.APP_ID;
        args.bundle = bundle;
        // Fails unless the SDK channel accepted the args and started an activity; Robolectric
        // records that intent instead of launching it, and getNextStartedActivity hands it back.
        assertTrue(MMessageActV2.send(app, args));
        return shadowOf(app).getNextStartedActivity();
    }

    private static JSONObject deliver(BaseResp resp) throws Exception {
        Intent intent = fromWeChat(resp);
        // Cleared after the intent is built and before launch, so only the calls WXEntryActivity
        // causes are counted.
        EGTJniShell.calls.clear();
        ActivityController<WXEntryActivity> wx = Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
        assertTrue(wx.get().isFinishing());
        // Exactly one forward per reply: a lost or doubled message fails here.
        assertEquals(1, EGTJniShell.calls.size());
        JSONObject message = new JSONObject((String) EGTJniShell.calls.get(0).args.get(0));
        assertEquals("sendWeiXinRet", message.getString("functionName"));
        return new JSONObject(message.getString("value"));
    }

    @Test
    public void replyReachesGameAndActivityFinishes() throws Exception {
        ActivityController<EntryActivity> entry = Robolectric.buildActivity(EntryActivity.class).setup();

        SendAuth.Resp auth = new SendAuth.Resp();
        auth.code = "auth-code-1";
        auth.errCode = BaseResp.ErrCode.ERR_OK;
        JSONObject value = deliver(auth);
        assertEquals(ConstantsAPI.COMMAND_SENDAUTH, value.getInt("command"));
        assertEquals(0, value.getInt("errCode"));
        assertEquals("auth-code-1", value.getString("code"));

        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        shared.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        value = deliver(shared);
        assertEquals(ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX, value.getInt("command"));
        assertEquals(BaseResp.ErrCode.ERR_USER_CANCEL, value.getInt("errCode"));
        // A share reply carries no code, and the game must still get the field, as an empty
        // string.
        assertEquals("", value.getString("code"));
        entry.pause().stop().destroy();
    }
}
