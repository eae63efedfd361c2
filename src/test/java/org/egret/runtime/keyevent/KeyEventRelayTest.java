/*
 * Checks that after the scripts send runKeyEventListener with an egretInterfaceName, a key event
 * dispatched to EntryActivity becomes exactly one postInfoToJS call. Its JSON names the given
 * interface as functionName and carries, as nested JSON text, the type keyEvent with the key code
 * and action.
 */
package org.egret.runtime.keyevent;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import com.ralronia.EntryActivity;

import org.egret.egretframeworknative.EGTJniShell;
import org.egret.egretframeworknative.egretjni.PluginHelper;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Jobs 4 and 3: after runKeyEventListener, each key event reaches the scripts under the given name. */
@RunWith(RobolectricTestRunner.class)
public class KeyEventRelayTest {

    @Test
    public void keyEventsReachScriptsUnderTheGivenName() throws Exception {
        ActivityController<EntryActivity> controller = Robolectric.buildActivity(EntryActivity.class).setup();
        // The listener is set up before the call list is cleared, so only calls caused by the key
        // event are counted.
        PluginHelper.receiveInfoFromJS("{\"functionName\":\"runKeyEventListener\",\"value\":\"{\\\"egretInterfaceName\\\":\\\"onKey\\\"}\"}");
        EGTJniShell.calls.clear();

        // Dispatching through the activity tests its own key handling, here for a back key
        // release.
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        assertEquals(1, EGTJniShell.calls.size());
        EGTJniShell.Call call = EGTJniShell.calls.get(0);
        assertEquals("postInfoToJS", call.name);
        JSONObject message = new JSONObject((String) call.args.get(0));
        assertEquals("onKey", message.getString("functionName"));
        // value is JSON text nested in the message, so it is parsed a second time.
        JSONObject value = new JSONObject(message.getString("value"));
        assertEquals("keyEvent", value.getString("type"));
        assertEquals(KeyEvent.KEYCODE_BACK, value.getInt("code"));
        assertEquals(KeyEvent.ACTION_UP, value.getInt("action"));
        controller.pause().stop().destroy();
    }
}
