/*
 * Robolectric tests of app start. Robolectric runs MainApplication's onCreate before each test,
 * which initialises the push SDK from manifest meta-data and hands events queued before start to a
 * handler; tests then edit that meta-data and rerun onCreate. A last test checks that MainActivity
 * loads the start page and that both Cordova plugins are registered.
 */
package com.zaldelin.pc_sv_mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import M0.PendingEvents;

import N0.Logger;

import P0.Event;

import android.os.Bundle;

import f.DataCenter;

import j.SdkHolder;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import z.SdkConfig;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * Robolectric creates the application class named in the manifest, so the cast holds.
     */
    private final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();

    private Bundle metaData() {
        // The package's live meta-data: changes here are what the next onCreate reads.
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    @Test
    public void startInitialisesThePushSdkAndDispatchesQueuedEvents() {
        // Set by the onCreate that Robolectric ran before this test.
        SdkConfig config = SdkHolder.instance.config;
        assertTrue(config.isEnabled);
        // Data center ids start at 1 in DataCenterRegistry, so id 1 selects DATA_CENTER_1.
        assertEquals(DataCenter.DATA_CENTER_1, config.dataCenter);
        assertEquals(R.drawable.small_icon, config.pushConfig.iconConfig.smallIcon);
        assertEquals(R.mipmap.ic_launcher, config.pushConfig.iconConfig.largeIcon);

        // With no handler, PendingEvents.post queues events, so onCreate must install a handler
        // and drain the queue.
        PendingEvents.handler = null;
        PendingEvents.queue.add(new Event("queued_before_start", Collections.emptyMap()));
        app.onCreate();
        assertTrue(PendingEvents.queue.isEmpty());
        // The EventDispatcher stub logs each event under Logger.TAG, so this log line proves the
        // queued event was dispatched.
        assertTrue(ShadowLog.getLogsForTag(Logger.TAG).stream().anyMatch(log -> log.msg.contains("queued_before_start")));
    }

    @Test
    public void noAppIdInitialisesNothingAndAnUnknownDataCenterFails() {
        SdkHolder.instance = null;
        // Without an app id onCreate is expected to leave the SDK uninitialised.
        metaData().remove("moengage_app_id");
        app.onCreate();
        assertNull(SdkHolder.instance);

        metaData().putString("moengage_app_id", "app");
        // Only ids 1 to 3 exist, so 9 looks up null and the not-null check names dataCenter in its
        // message.
        metaData().putInt("moengage_datacenter_id", 9);
        assertTrue(assertThrows(NullPointerException.class, app::onCreate).getMessage().contains("dataCenter"));
    }

    @Test
    public void mainActivityLoadsTheStartPageAndThePlugins() throws Exception {
        WebLayer web = new WebLayer();
        assertEquals("https://localhost/index.html", shadowOf(web.view).getLastLoadedUrl());
        // getPlugin creates a plugin on first request and gives null for a name config.xml does
        // not declare.
        assertNotNull(web.webView.getPluginManager().getPlugin("SegmentAppboyKitPlugin"));
        assertNotNull(web.webView.getPluginManager().getPlugin("DynamicLinkPlugin"));
    }
}
