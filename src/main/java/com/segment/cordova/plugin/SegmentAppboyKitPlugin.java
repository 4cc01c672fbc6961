/*
 * Cordova plugin that starts Segment for the page and sends Braze in-app deep links back to it.
 * pluginInitialize gives the shared SegmentBuilder the activity and registers two Braze listeners,
 * each built with this plugin as its DeepLinkListener. execute handles only
 * startWithConfiguration: it builds the Segment client once per process, stores the deep-link
 * scheme and keeps the call's callback. shouldOpenDeepLink then sends the static deepLinkUrl on
 * that callback, so links that arrive before the page has called startWithConfiguration are not
 * sent.
 */
package com.segment.cordova.plugin;

import com.braze.ui.inappmessage.BrazeInAppMessageManager;
import com.segment.analytics.Analytics;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;

public class SegmentAppboyKitPlugin extends CordovaPlugin implements DeepLinkListener {
  public static String deepLinkScheme;
  /**
   * shouldOpenDeepLink sends whatever this holds, so it is set before that call; being static,
   * every plugin instance shares it.
   */
  public static String deepLinkUrl;
  /** Segment allows one client per process; a reloaded page keeps the one it started. */
  private static Analytics analytics;
  /**
   * Null until startWithConfiguration runs; a later call replaces it, so only the latest caller
   * gets deep links.
   */
  private PersistCallback deepLinkCallback;

  @Override
  protected void pluginInitialize() {
    // Runs when the plugin loads, before the page can call execute, so the builder has the
    // activity when Segment is built.
    SegmentBuilder.getInstance().setCordovaActivity(cordova.getActivity());
    BrazeInAppMessageManager manager = BrazeInAppMessageManager.getInstance();
    manager.setCustomInAppMessageManagerListener(new CustomInAppMessageManagerListener(cordova.getActivity(), this));
    manager.setCustomHtmlInAppMessageActionListener(new CustomHtmlInAppMessageActionListener(cordova.getContext(), this));
  }

  /** startWithConfiguration(writeKey, options): starts Segment and sends each deep link on this call's callback. */
  @Override
  public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
    // Returning false makes Cordova report an invalid action to the page.
    if (!"startWithConfiguration".equals(action)) {
      return false;
    }
    // A missing or non-object second argument becomes an empty object, so the optString reads
    // below still work and give defaults.
    JSONObject options = args.optJSONObject(1);
    if (options == null) {
      options = new JSONObject();
    }
    SegmentBuilder segmentBuilder = SegmentBuilder.getInstance();
    try {
      segmentBuilder.initializeBuilder(cordova.getContext(), args.optString(0));
    } catch (IllegalArgumentException e) {
      // A rejected key, such as a blank " " in the tests, reaches the page as an error; returning
      // true marks the action as handled.
      callbackContext.error(e.getMessage());
      return true;
    }
    segmentBuilder.setOptions(options);
    // The lock and null check make build and setSingletonInstance run only once, even if two calls
    // race.
    synchronized (SegmentAppboyKitPlugin.class) {
      if (analytics == null) {
        analytics = segmentBuilder.getBuilder().build();
        Analytics.setSingletonInstance(analytics);
      }
    }
    // optString gives an empty string when the option is absent.
    deepLinkScheme = options.optString("deepLinkScheme");
    // The callback id and web view are kept rather than callbackContext, so results can be sent
    // long after this call returns.
    deepLinkCallback = new PersistCallback(callbackContext.getCallbackId(), webView);
    return true;
  }

  @Override
  public void shouldOpenDeepLink() {
    if (deepLinkCallback != null) {
      PluginResult result = new PluginResult(PluginResult.Status.OK, deepLinkUrl);
      // Keeping the callback lets the page's one callback receive every later deep link.
      result.setKeepCallback(true);
      deepLinkCallback.sendPluginResult(result);
    }
  }
}
