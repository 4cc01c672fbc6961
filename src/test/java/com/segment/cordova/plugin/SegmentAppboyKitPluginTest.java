/*
 * Robolectric tests that drive SegmentAppboyKitPlugin through a real Cordova web view from
 * WebLayer. Before each test MainActivity starts and the page's startWithConfiguration call is
 * imitated with scheme pcsv on callback Segment1; the tests then call the Braze listeners the
 * plugin registered and read what reached the page with web.sent(). They cover builder and Segment
 * setup, write-key checks, push-primer handling in modal messages, button clicks, HTML link
 * actions and PersistCallback's switch of web view.
 */
package com.segment.cordova.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import com.braze.models.inappmessage.IInAppMessage;
import com.braze.models.inappmessage.InAppMessageHtml;
import com.braze.models.inappmessage.InAppMessageModal;
import com.braze.models.inappmessage.MessageButton;
import com.braze.ui.inappmessage.BrazeInAppMessageManager;
import com.braze.ui.inappmessage.InAppMessageOperation;
import com.braze.ui.inappmessage.listeners.IInAppMessageManagerListener;
import com.segment.analytics.Analytics;
import com.zaldelin.pc_sv_mobile.WebLayer;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SegmentAppboyKitPluginTest {
    private WebLayer web;
    private IInAppMessageManagerListener listener;

    @Before
    public void startApp() throws Exception {
        web = new WebLayer();
        // The host's part that Robolectric leaves out: granting the normal permissions the manifest asks for.
        shadowOf(web.activity.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // Arguments are the JSON array [writeKey, options], as the page passes them to
        // cordova.exec.
        web.exec("SegmentAppboyKitPlugin", "startWithConfiguration", "Segment1", "[\"writeKey\",{\"deepLinkScheme\":\"pcsv\"}]");
        // Read after exec, so this is the listener the loaded plugin registered on the Braze
        // singleton.
        listener = BrazeInAppMessageManager.getInstance().getInAppMessageManagerListener();
    }

    private static MessageButton button(String uri) throws Exception {
        // A button whose click action is URI, which makes the listeners look at its uri.
        return new MessageButton(new JSONObject().put("id", 1).put("click_action", "URI").put("uri", uri));
    }

    /**
     * A modal carrying one such button, the shape the push-primer checks inspect.
     */
    private static IInAppMessage modal(String buttonUri) throws Exception {
        InAppMessageModal message = new InAppMessageModal();
        message.setMessageButtons(Collections.singletonList(button(buttonUri)));
        return message;
    }

    @Test
    public void startSetsUpTheSharedBuilderAndSegment() {
        SegmentBuilder segment = SegmentBuilder.getInstance();
        assertNotNull(segment.getBuilder());
        assertEquals("pcsv", segment.getOptions().optString("deepLinkScheme"));
        assertSame(web.activity, segment.getCordovaActivity());
        // Analytics.with returns the singleton that execute set.
        assertNotNull(Analytics.with(web.activity));

        // A blank key must be refused even though Segment is already running.
        web.exec("SegmentAppboyKitPlugin", "startWithConfiguration", "Segment2", "[\" \",{}]");
        // Cordova's bridge encoding: F marks a failure, 0 no kept callback, 9 the ERROR status,
        // then the callback id and s before a string payload.
        assertTrue(web.sent().endsWith("F09 Segment2 swriteKey must not be empty."));
    }

    @Test
    public void pushPrimerExtraIsDiscardedAndSentAsTheDeepLink() throws Exception {
        InAppMessageModal message = new InAppMessageModal();
        message.setExtras(Collections.singletonMap("Open Push Primer", "pcsv://primer"));
        // The extra's value is expected both to stop the message and to reach the page as the deep
        // link.
        assertEquals(InAppMessageOperation.DISCARD, listener.beforeInAppMessageDisplayed(message));
        assertTrue(web.sent().contains("pcsv://primer"));
    }

    @Test
    public void pushPrimerButtonShowsOnlyWhereNotificationsAreOffOrWhenForced() throws Exception {
        // Robolectric starts with notifications enabled, so a push-primer button is discarded as
        // pointless.
        assertEquals(InAppMessageOperation.DISCARD, listener.beforeInAppMessageDisplayed(modal("pcsv://push-primer")));
        assertEquals(InAppMessageOperation.DISPLAY_NOW,
                listener.beforeInAppMessageDisplayed(modal("pcsv://push-primer?forceForAllUsers=true")));
        // Buttons without the primer path, and messages without buttons, always display.
        assertEquals(InAppMessageOperation.DISPLAY_NOW, listener.beforeInAppMessageDisplayed(modal("pcsv://offers")));
        assertEquals(InAppMessageOperation.DISPLAY_NOW, listener.beforeInAppMessageDisplayed(new InAppMessageModal()));
        // Once notifications are off, the same primer message is shown.
        shadowOf(web.activity.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        assertEquals(InAppMessageOperation.DISPLAY_NOW, listener.beforeInAppMessageDisplayed(modal("pcsv://push-primer")));
    }

    @Test
    public void pushPrimerButtonOpensAppSettingsAndSchemeButtonsSendTheirUri() throws Exception {
        IInAppMessage message = modal("https://example.com/push-primer");
        // A push-primer link of any scheme opens the app's system settings page, and false is
        // expected back.
        assertFalse(listener.onInAppMessageButtonClicked(message, button("https://example.com/push-primer"), null));
        Intent settings = shadowOf(web.activity.getApplication()).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.zaldelin.pc_sv_mobile", settings.getDataString());
        // An empty string means no message went to the page for the settings button.
        assertEquals("", web.sent());

        // A button with the pcsv scheme sends its uri on the kept callback.
        listener.onInAppMessageButtonClicked(message, button("pcsv://offers/7"), null);
        assertTrue(web.sent().contains("pcsv://offers/7"));
    }

    @Test
    public void htmlLinksWithTheSchemeInAnyCaseAreSentAgainAndAgain() {
        InAppMessageHtml message = new InAppMessageHtml();
        BrazeInAppMessageManager.getInstance().getHtmlInAppMessageActionListener()
                .onOtherUrlAction(message, "PCSV://offers/7", new Bundle());
        BrazeInAppMessageManager.getInstance().getHtmlInAppMessageActionListener()
                .onOtherUrlAction(message, "https://example.com/pcsv", new Bundle());
        // pcsv:offers/8 lacks the // after the scheme, so it is not sent and false is returned.
        assertFalse(BrazeInAppMessageManager.getInstance().getHtmlInAppMessageActionListener()
                .onOtherUrlAction(message, "pcsv:offers/8", new Bundle()));
        String sent = web.sent();
        // All results share callback Segment1, which stays kept, so several links reach the page
        // one after another.
        assertTrue(sent, sent.contains("Segment1") && sent.contains("pcsv://offers/7") && sent.contains("pcsv://example.com/pcsv") && !sent.contains("offers/8"));
    }

    @Test
    public void persistCallbackKeepsSendingToTheWebViewItWasLastGiven() {
        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();
        // Two recording web views show that setWebView redirects only the results sent after it.
        PersistCallback callback = new PersistCallback("Segment1", webView(first));
        callback.success("one");
        callback.success("two");
        callback.setWebView(webView(second));
        callback.success("three");
        assertEquals(List.of("one", "two"), first);
        assertEquals(List.of("three"), second);
    }

    /**
     * A dynamic proxy records the string of each sendPluginResult call; every other method returns
     * null, so only sendPluginResult may be relied on.
     */
    private static CordovaWebView webView(List<String> sent) {
        return (CordovaWebView) Proxy.newProxyInstance(CordovaWebView.class.getClassLoader(), new Class<?>[] {CordovaWebView.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendPluginResult")) {
                        sent.add(((PluginResult) args[0]).getStrMessage());
                    }
                    return null;
                });
    }
}
