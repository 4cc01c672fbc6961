package com.zaldelin.pc_sv_mobile;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.NativeToJsMessageQueue;
import org.apache.cordova.engine.SystemWebView;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

/** MainActivity as the host starts it, and what its Cordova web view sends to the page. */
public final class WebLayer {
    public final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // CordovaActivity gives its web view the id 100.
    public final SystemWebView view = activity.findViewById(100);
    public final CordovaWebView webView = view.getCordovaWebView();
    private final NativeToJsMessageQueue queue;

    public WebLayer() throws ReflectiveOperationException {
        Field field = CordovaWebViewImpl.class.getDeclaredField("nativeToJsMessageQueue");
        field.setAccessible(true);
        queue = (NativeToJsMessageQueue) field.get(webView);
        queue.setBridgeMode(0);
    }

    /** Calls a plugin the way the page's cordova.exec does. */
    public void exec(String service, String action, String callbackId, String args) {
        webView.getPluginManager().exec(service, action, callbackId, args);
    }

    /** The messages sent to the page since the last call, encoded as the bridge sends them. */
    public String sent() {
        String messages = queue.popAndEncode(false);
        return messages == null ? "" : messages;
    }
}
