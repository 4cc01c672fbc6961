/*
 * Reads an app id and a data center id from the manifest meta-data at startup, configures and
 * initializes the SDK with them plus launcher and notification icon resources, then registers an
 * event dispatcher as the pending-events handler. Events queued earlier are passed to that handler
 * and the queue is emptied.
 */
package com.zaldelin.pc_sv_mobile;

import M0.LogMessages;
import M0.MessageSink;
import M0.PendingEvents;

import N0.Logger;

import P0.Event;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import c2.Sdk;

import e.EventDispatcher;
import e.DataCenterRegistry;

import f.DataCenter;
import f.SdkBuilder;

import h.IconConfig;

import i1.Preconditions;

import java.util.List;

public class MainApplication extends Application {
    @Override
    public final void onCreate() {
        super.onCreate();

        try {
            // getIdentifier returns 0 when a resource is absent, so IconConfig can receive 0 for
            // either icon.
            int largeIconId = getResources().getIdentifier("ic_launcher", "mipmap", getPackageName());
            int smallIconId = getResources().getIdentifier("small_icon", "drawable", getPackageName());

            ApplicationInfo app = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = app.metaData;
            if (bundle != null) {
                String appId = bundle.getString("moengage_app_id");
                // Bundle.getInt returns 0 when the key is missing, so id 0 is looked up in that
                // case.
                int dataCenterId = bundle.getInt("moengage_datacenter_id");

                // Without an app id, the SDK is not initialized and no handler is set, so queued
                // events stay queued.
                if (appId != null) {
                    SdkBuilder builder = new SdkBuilder(this, appId);
                    DataCenter dataCenter = DataCenterRegistry.BY_ID.get(dataCenterId);
                    Preconditions.checkNotNull(dataCenter, "dataCenter");
                    builder.config.dataCenter = dataCenter;

                    builder.config.pushConfig.iconConfig = new IconConfig(smallIconId, largeIconId, 0);
                    Sdk.initialize(builder);

                    EventDispatcher dispatcher = new EventDispatcher();
                    try {
                        PendingEvents.handler = dispatcher;
                        // Deliver events queued before a handler was registered
                        List<Event> pending = PendingEvents.queue;
                        for (Event event : pending) {
                            // The lock is taken for each event and the handler is read again
                            // inside it, so a handler cleared meanwhile means that event is
                            // skipped.
                            synchronized (PendingEvents.lock) {
                                MessageSink handler = PendingEvents.handler;
                                if (handler != null) {
                                    handler.dispatch(event);
                                }
                            }
                        }
                        // If dispatching throws, control jumps to the catch, so the queue is not
                        // cleared and the failure is logged instead.
                        pending.clear();
                    } catch (Throwable e) {
                        Logger.getInstance().log(1, e, LogMessages.SET_HANDLER_FAILED);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
    }
}
