package org.apache.cordova.firebase;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;

/** Hands the objects of DynamicLinkManager on to the web layer. */
public class DynamicLinkPlugin extends CordovaPlugin {
    /** onDynamicLink(): sends the stored object, if any, and then each new one on this call's callback. */
    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) {
        if (!"onDynamicLink".equals(action)) {
            return false;
        }
        DynamicLinkActivity.DynamicLinkManager manager = DynamicLinkActivity.DynamicLinkManager.getInstance();
        DynamicLinkActivity.DynamicLinkManager.DynamicLinkObjectListener listener = dynamicLinkObject -> {
            PluginResult result = new PluginResult(PluginResult.Status.OK, dynamicLinkObject);
            result.setKeepCallback(true);
            callbackContext.sendPluginResult(result);
        };
        manager.addListener(listener);
        if (manager.getDynamicLinkObject() != null) {
            listener.onDataLoaded(manager.getDynamicLinkObject());
        }
        return true;
    }
}
