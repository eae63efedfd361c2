/*
 * Routes named messages between JavaScript and native callback objects through PluginHelper.
 * registerCallback stores objects that have a callBack(String) method, keyed by name. onInfoFromJS
 * parses a JSON message with functionName and value, invokes the matching callback and counts the
 * call, and postToJS sends the same JSON shape the other way. Call counts live in a static map
 * seeded by registerFuncNames. They are sent to EGTJniShell as a pipe-separated string after
 * seeding and after each counted call. The instance is created on first use; registerListener
 * attaches it to PluginHelper, and release detaches it and drops it.
 */
package org.egret.jsbridge;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.egret.android.util.ReflectionUtil;
import org.egret.egretframeworknative.EGTJniShell;
import org.egret.egretframeworknative.egretjni.PluginHelper;
import org.egret.egretframeworknative.EngineHub;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsCallbackBridge implements PluginHelper.PluginListener{
    private static JsCallbackBridge instance;
    /**
     * Maps each callback name to an Integer call count. Only names seeded by registerFuncNames are
     * counted.
     */
    private static HashMap callCounts = new HashMap();

    public static JsCallbackBridge getInstance()
    {
        if(instance == null){
            instance = new JsCallbackBridge();
        }
        return instance;
    }

    public static void release()
    {
        PluginHelper.removePluginListener(instance);
        instance = null;
    }

    public static void recordCall(String name)
    {
        // Calls to names that were never seeded are ignored, and nothing is sent for them.
        if(callCounts.containsKey(name)){
            int count = ((Integer)callCounts.get(name)).intValue();
            callCounts.put(name,Integer.valueOf(count + 1));
            sendFuncInfo();
        }

    }

    public static void registerFuncNames()
    {
        HashMap registered = getInstance().callbacks;
        Iterator iterator = registered.entrySet().iterator();

        // built-in callbacks are not counted
        while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            // These six names are skipped, so they are never counted or reported.
            if(!"nest".equals(entry.getKey())
                    && !"newWebViewInstance".equals(entry.getKey())
                    && !"egret.networkInfo".equals(entry.getKey())
                    && !"egret.deviceInfo".equals(entry.getKey())
                    && !"runKeyEventListener".equals(entry.getKey())
                    && !"EgretWebView".equals(entry.getKey())) {
                // Seeding again resets every count to 0.
                callCounts.put(entry.getKey(),Integer.valueOf(0));
            }
        }
        sendFuncInfo();
    }

    private static void sendFuncInfo()
    {
        int size = callCounts.size();
        // Format example: counts {a=2, b=0} give "|2|a|2|b|0", with entries in HashMap iteration
        // order.
        String info = "|" + size;
        Iterator iterator = callCounts.entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            info = info + "|" + (String)entry.getKey() + "|" + entry.getValue();
        }

        EGTJniShell.setFuncInfo(info);
    }

    /**
     * Maps each registered name to the object whose callBack(String) is invoked for it.
     */
    private HashMap callbacks = new HashMap();

    @Override
    public void onInfoFromJS(String msg) {
        try {
            // A malformed message, or one missing either key, throws JSONException, and the empty
            // catch drops it without logging.
            JSONObject jsonObj = new JSONObject(new JSONTokener(msg));
            String functionName = jsonObj.getString("functionName");
            String value = jsonObj.getString("value");
            if(functionName != null && value != null){
                Object func = this.callbacks.get(functionName);
                if(func == null) {
                    // An unregistered name is logged as an error under the "ExternalInterface"
                    // tag, with the name included.
                    EngineHub.logError("ExternalInterface","Egret调用了Runtime没有注册的方法:" + functionName);
                }else {
                    ReflectionUtil.invokeMethod(func, "callBack", new Class[]{String.class}, new Object[]{value});
                    // The call is counted only after it has been invoked through reflection.
                    recordCall(functionName);
                }
            }
        }catch (JSONException e){}
    }

    public void postToJS(String functionName, String value)
    {
        JSONObject json = new JSONObject();

        try {
            json.put("functionName",functionName);
            json.put("value",value);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        PluginHelper.postInfoToJS(json.toString());
    }

    public boolean registerCallback(String functionName, Object obj)
    {
        if(ReflectionUtil.hasMethod(obj,"callBack",new Class[]{String.class})){
            // For "nest" the first registration stays: later ones return true but keep the stored
            // object. Any other name is overwritten.
            if("nest".equals(functionName) && this.callbacks.containsKey(functionName)) {
                return true;
            }

            this.callbacks.put(functionName,obj);
            return true;
        }else {
            // Objects without callBack(String) are not stored, and false is returned.
            return false;
        }

    }

    public void registerListener(){
        PluginHelper.addPluginListener(this);
    }
}
