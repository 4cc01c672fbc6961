/*
 * Handles actions from Braze HTML in-app messages. Only the other-URL action does anything: a URL
 * that contains the configured deep link scheme is rebuilt into the plugin's static deepLinkUrl,
 * and then the DeepLinkListener is notified. Close, custom-event and newsfeed actions do nothing,
 * and every handler returns false.
 */
package com.segment.cordova.plugin;

import android.content.Context;
import android.os.Bundle;

import com.braze.models.inappmessage.IInAppMessage;
import com.braze.support.StringUtils;
import com.braze.ui.inappmessage.listeners.IHtmlInAppMessageActionListener;

public class CustomHtmlInAppMessageActionListener implements IHtmlInAppMessageActionListener {
  private final Context mContext;
  private DeepLinkListener deepLinkListener;

  public CustomHtmlInAppMessageActionListener(final Context context, final DeepLinkListener deepLinkListener) {
    mContext = context;
    this.deepLinkListener = deepLinkListener;
  }

  @Override
  public void onCloseClicked(IInAppMessage inAppMessage, String clickAction, Bundle queryBundle) {

  }

  @Override
  public boolean onOtherUrlAction(IInAppMessage inAppMessage, String url, Bundle queryBundle) {
    // Matching ignores case and accepts the scheme anywhere in the URL, not only as a prefix; a URL
    // without "://" has no part to forward.
    String scheme = SegmentAppboyKitPlugin.deepLinkScheme.toLowerCase();
    if (!StringUtils.isNullOrBlank(url) && url.toLowerCase().contains(scheme) && url.contains("://")) {
      SegmentAppboyKitPlugin.deepLinkUrl = SegmentAppboyKitPlugin.deepLinkScheme +
                                           url.substring(url.indexOf("://"));
      // The shared field is assigned before this call, so the new value is already in place when
      // the listener runs.
      deepLinkListener.shouldOpenDeepLink();
    }

    return false;
  }

  @Override
  public boolean onCustomEventFired(IInAppMessage inAppMessage, String customData, Bundle queryBundle) {
    return false;
  }

  @Override
  public boolean onNewsfeedClicked(IInAppMessage inAppMessage, String customData, Bundle queryBundle) {
    return false;
  }
}
