/*
 * Forwards each plugin result to the stored web view under the same callback id. setWebView lets a
 * caller swap which view receives later results.
 */
package com.segment.cordova.plugin;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.LOG;
import org.apache.cordova.PluginResult;

public class PersistCallback extends CallbackContext {
    private static final String LOG_TAG = "PersistCallback";
    private String callbackId;
    private CordovaWebView webView;

    public PersistCallback(String callbackId, CordovaWebView webView) {
        super(callbackId, webView);
        this.callbackId = callbackId;
        this.webView = webView;
    }

    public void setWebView(CordovaWebView webView){
        this.webView = webView;
    }

    @Override
    public void sendPluginResult(PluginResult pluginResult) {
        // The inherited finished flag is read while holding the lock on this callback.
        synchronized (this) {

            if(finished){
                LOG.w(LOG_TAG, "Attempted to send a second callback for ID: "+this.callbackId+"\nResult was: "+pluginResult.getMessage());
                return;
            }
            finished = false;
        }
        // The send runs outside the lock and uses whichever webView was set most recently.
        webView.sendPluginResult(pluginResult, callbackId);
    }
}
