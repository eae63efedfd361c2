/*
 * Sends the scripts' getAliPayOrderID request through PluginHelper.receiveInfoFromJS and waits for
 * the answer, recorded as postInfoToJS. ServerStandIn, set as the JVM's HTTP proxy, takes the
 * order request. It answers with userid, money without its dot, and a counter, so the first order
 * is u7-600-1. With the server stopped the answer is "0". A progress dialog must show while the
 * request runs and be gone when the answer comes.
 */
package task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Looper;

import com.ralronia.EntryActivity;

import org.egret.egretframeworknative.EGTJniShell;
import org.egret.egretframeworknative.egretjni.PluginHelper;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.ServerStandIn;

/** Job 11: the scripts ask for an Alipay order number and get the order server's answer, or "0". */
@RunWith(RobolectricTestRunner.class)
public class AliPayGetOrderIDTaskTest {
    private ServerStandIn server;
    private ActivityController<EntryActivity> controller;

    @Before
    public void start() throws Exception {
        server = new ServerStandIn(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        controller = Robolectric.buildActivity(EntryActivity.class).setup();
        // Cleared after setup so only calls caused by the order request are searched.
        EGTJniShell.calls.clear();
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private String askForOrder() throws Exception {
        // money travels as the string 6.00; the server drops the dot, giving 600 in the order
        // number.
        PluginHelper.receiveInfoFromJS("{\"functionName\":\"getAliPayOrderID\",\"value\":\"{\\\"userid\\\":\\\"u7\\\",\\\"money\\\":\\\"6.00\\\"}\"}");
        // The dialog must already be showing before any reply, so the request runs while the main
        // thread is still free.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        EGTJniShell.Call reply = null;
        // Polls every 10 ms up to 1000 times; idling the main looper each pass lets work posted
        // there run, such as closing the dialog.
        for (int i = 0; i < 1000 && reply == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            for (EGTJniShell.Call call : EGTJniShell.calls) {
                // Keeps the last postInfoToJS call seen in this pass.
                reply = "postInfoToJS".equals(call.name) ? call : reply;
            }
        }
        // If no reply came, reply is still null and parsing it below fails.
        assertFalse(dialog.isShowing());
        assertEquals("正在获取订单号,请稍候...", shadowOf(dialog).getMessage().toString());
        JSONObject message = new JSONObject((String) reply.args.get(0));
        assertEquals("getAliPayOrderID", message.getString("functionName"));
        return message.getString("value");
    }

    @Test
    public void orderNumberComesBackToScripts() throws Exception {
        // u7, then 6.00 without its dot, then 1 as this server's first order.
        assertEquals("u7-600-1", askForOrder());
    }

    @Test
    public void noOrderServerGivesZero() throws Exception {
        // With the server stopped the request cannot connect, and the scripts must get "0".
        server.stop();
        assertEquals("0", askForOrder());
    }
}
