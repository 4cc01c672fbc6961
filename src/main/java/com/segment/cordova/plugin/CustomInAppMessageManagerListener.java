package com.segment.cordova.plugin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import androidx.core.app.NotificationManagerCompat;

import com.braze.models.inappmessage.IInAppMessage;
import com.braze.models.inappmessage.InAppMessageImmersiveBase;
import com.braze.models.inappmessage.MessageButton;
import com.braze.support.StringUtils;
import com.braze.ui.inappmessage.InAppMessageCloser;
import com.braze.ui.inappmessage.InAppMessageOperation;
import com.braze.ui.inappmessage.listeners.IInAppMessageManagerListener;

import java.util.List;
import java.util.Map;

public class CustomInAppMessageManagerListener implements IInAppMessageManagerListener {

  /**
   * Evaluates to "Appboy.com.segment.cordova.plugin.CustomInAppMessageManagerListener".
   */
  private static final String TAG = String.format("%s.%s", "Appboy", CustomInAppMessageManagerListener.class.getName());
  private final Activity mActivity;
  private DeepLinkListener deepLinkListener;

  public CustomInAppMessageManagerListener(Activity activity, DeepLinkListener deepLinkListener) {
    mActivity = activity;
    this.deepLinkListener = deepLinkListener;
  }

  /**
   * Call on the following events:
   * <p>
   * 1. When View was closed and animated or not out of the view hierarchy
   * 2. Once the message is prepared to be no longer displayed
   */
  @Override
  public void afterInAppMessageViewClosed(IInAppMessage inAppMessage) {

  }

  // Call on the following events:
  // 1. When View is added to the view hierarchy, after first layout pass, and prepared to be seen.
  @Override
  public void afterInAppMessageViewOpened(View inAppMessageView, IInAppMessage inAppMessage) {
  }

  // Call when View continues to not be in the layout or in the view hierarchy and is prepared to
  // be unmodified (ie. animated to be closed).
  @Override
  public void beforeInAppMessageViewClosed(View inAppMessageView, IInAppMessage inAppMessage) {
  }

  /**
   * Call on the following events:
   * <p>
   * 1. When view is prepared to be added to the root layout view but not yet attached in the view hierarchy.
   */
  @Override
  public void beforeInAppMessageViewOpened(View inAppMessageView, IInAppMessage inAppMessage) {
  }


  /**
   * Opens the app's system settings for push-primer buttons and forwards
   * button URIs that contain the configured deep link scheme.
   */
  @Override
  public boolean onInAppMessageButtonClicked(IInAppMessage inAppMessage, MessageButton button, InAppMessageCloser inAppMessageCloser) {
    Uri uri = button.getUri();
    if (uri != null) {
      String uriString = uri.toString();
      if (uriString != null && uriString.contains("push-primer")) {
        // The settings launch is posted to the UI thread, and the deep link check below runs right
        // away without waiting for it.
        mActivity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            try {
              Intent intent = new Intent();
              intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
              // Needed because the activity is started from the application context rather than
              // from an Activity.
              intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

              // Produces a "package:<applicationId>" URI, which selects this app's details page in
              // system settings.
              Uri uri = Uri.fromParts("package", mActivity.getApplicationContext().getPackageName(), null);
              intent.setData(uri);

              mActivity.getApplicationContext().startActivity(intent);
            } catch (Exception e) {
              Log.e(TAG, e.getMessage());
            }
          }
        });
      }

      // Independent of the push-primer check, so one URI can both open settings and forward a deep
      // link. Unlike the HTML listener, the match is case-sensitive and the URI is stored
      // unchanged.
      String scheme = SegmentAppboyKitPlugin.deepLinkScheme;
      if (!StringUtils.isNullOrBlank(uriString) && uriString.contains(scheme)) {
        SegmentAppboyKitPlugin.deepLinkUrl = uriString;
        deepLinkListener.shouldOpenDeepLink();
      }
    }

    return false;
  }

  /**
   * To have full control over the click behavior of the in-app message
   * set this to return true.
   */
  @Override
  public boolean onInAppMessageClicked(IInAppMessage inAppMessage, InAppMessageCloser inAppMessageCloser) {
    return false;
  }

  // Only call when the InAppMessageCloser specifics that it will be called.
  @Override
  public void onInAppMessageDismissed(IInAppMessage inAppMessage) {
  }

  public boolean onInAppMessageReceived(IInAppMessage message) {
    return false;
  }

  @Override
  public InAppMessageOperation beforeInAppMessageDisplayed(IInAppMessage message) {
    // get current notification permission
    boolean notificationsEnabled = NotificationManagerCompat.from(mActivity.getApplicationContext()).areNotificationsEnabled();

    // dismiss if deep link is pushing permission dialog
    Map<String, String> extras = message.getExtras();
    // Any message carrying this extra is never shown. Its value, which may be null, is forwarded
    // as the deep link instead.
    if (extras != null && extras.containsKey("Open Push Primer")) {
      String deeplink = extras.get("Open Push Primer");

      SegmentAppboyKitPlugin.deepLinkUrl = deeplink;
      deepLinkListener.shouldOpenDeepLink();

      return InAppMessageOperation.DISCARD;
    }

    // default result is to display message
    InAppMessageOperation result = InAppMessageOperation.DISPLAY_NOW;

    // Conditionally suppress display of the in-app message if it contains a push-primer button.
    boolean foundPushPrimer = false;
    boolean forceForAllUsers = false;

    if (message instanceof InAppMessageImmersiveBase) {
      InAppMessageImmersiveBase inAppMessageImmersiveBase = (InAppMessageImmersiveBase) message;
      List<MessageButton> buttons = inAppMessageImmersiveBase.getMessageButtons();
      if (buttons != null) {
        for (MessageButton button : buttons) {
          if (button != null) {
            Uri uri = button.getUri();
            if (uri != null) {
              String uriString = uri.toString();

              if (uriString != null && uriString.contains("push-primer")) {
                foundPushPrimer = true;
                // Only the first push-primer button is examined, so forceForAllUsers on later
                // buttons is ignored.
                forceForAllUsers = uriString.contains("forceForAllUsers=true");
                break;
              }
            }
          }
        }
      }
    }

    // With no push-primer button, or with a forced one, the message shows. Otherwise it is
    // discarded only when notifications are already enabled, so the primer reaches only users who
    // have them off.
    if (foundPushPrimer) {

      if (forceForAllUsers) {
        result = InAppMessageOperation.DISPLAY_NOW;
      } else if (notificationsEnabled) {
        result = InAppMessageOperation.DISCARD;
      }
    }

    return result;
  }
}
