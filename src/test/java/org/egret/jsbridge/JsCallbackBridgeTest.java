/*
 * Checks how JsCallbackBridge handles messages from the scripts, which
 * PluginHelper.receiveInfoFromJS receives as JSON with a functionName and a value. A callback
 * registered under that name has its callBack(String) run with the value. The call counts are then
 * sent as text, the first argument of the last recorded EGTJniShell call. Names with nothing
 * usable registered run nothing and are logged as errors under the tag ExternalInterface.
 */
package org.egret.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.ralronia.EntryActivity;

import java.util.ArrayList;
import java.util.List;

import org.egret.egretframeworknative.EGTJniShell;
import org.egret.egretframeworknative.egretjni.PluginHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Job 2: a message from the scripts runs the callback registered under its name, and is counted. */
@RunWith(RobolectricTestRunner.class)
public class JsCallbackBridgeTest {
    private ActivityController<EntryActivity> controller;
    /**
     * A fresh list per test, since JUnit creates a new instance for each test method.
     */
    private final List<String> received = new ArrayList<>();

    @Before
    public void start() {
        controller = Robolectric.buildActivity(EntryActivity.class).setup();
        EGTJniShell.calls.clear();
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
    }

    @Test
    public void messageRunsRegisteredCallbackAndIsCounted() {
        // As a plain Object subclass with no shared type, its callBack(String) can only be found
        // by the bridge through reflection.
        JsCallbackBridge.getInstance().registerCallback("share", new Object() {
            public void callBack(String value) {
                received.add(value);
            }
        });
        JsCallbackBridge.registerFuncNames();

        PluginHelper.receiveInfoFromJS("{\"functionName\":\"share\",\"value\":\"hello\"}");
        // The value is itself JSON text, so it is escaped twice: once for the Java literal, once
        // inside the outer JSON string.
        PluginHelper.receiveInfoFromJS("{\"functionName\":\"runKeyEventListener\",\"value\":\"{\\\"egretInterfaceName\\\":\\\"k\\\"}\"}");

        assertEquals(List.of("hello"), received);
        String info = (String) EGTJniShell.calls.get(EGTJniShell.calls.size() - 1).args.get(0);
        // The start's own callback and "share" are counted; the built-in key listener is not.
        assertTrue(info, info.startsWith("|2|"));
        // Each name appears as |name|count: share ran once, getAliPayOrderID is listed with 0
        // since no message named it.
        assertTrue(info, info.contains("|share|1"));
        assertTrue(info, info.contains("|getAliPayOrderID|0"));
    }

    @Test
    public void unregisteredNameIsLoggedAndRunsNothing() {
        // An object without a callBack(String) method is refused with false.
        assertFalse(JsCallbackBridge.getInstance().registerCallback("plain", new Object()));
        // share is registered but never named in a message, so received must stay empty.
        JsCallbackBridge.getInstance().registerCallback("share", new Object() {
            public void callBack(String value) {
                received.add(value);
            }
        });
        PluginHelper.receiveInfoFromJS("{\"functionName\":\"missing\",\"value\":\"x\"}");
        PluginHelper.receiveInfoFromJS("{\"functionName\":\"plain\",\"value\":\"x\"}");

        assertTrue(received.isEmpty());
        assertTrue(EGTJniShell.calls.isEmpty());
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ExternalInterface")) {
            if (item.type == Log.ERROR) {
                // Keeps the text after the first colon of each error message, the function name
                // that could not be run.
                logged.add(item.msg.substring(item.msg.indexOf(':') + 1));
            }
        }
        assertEquals(List.of("missing", "plain"), logged);
    }
}
