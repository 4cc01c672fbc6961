/*
 * Receives Firebase Cloud Messaging callbacks and passes them to the SDK. When a message arrives
 * and no enabled SDK instance is held, it first initialises the SDK from the app manifest's
 * meta-data. It then forwards data payloads whose push_from value is "moengage" to FireBaseHelper.
 * A new token goes to TokenRouter when an instance exists; otherwise only a log task runs.
 */
package com.moengage.cordova

import T0.ReportTask
import U0.ErrorReporter
import X1.SdkCore
import android.content.pm.PackageManager
import c2.Sdk
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import e.DataCenterRegistry
import f.DataCenter
import f.SdkBuilder
import h.IconConfig
import j.SdkHolder
import j.SdkRegistry
import k0.FireBaseHelper
import k0.TokenLogTask
import l0.TokenRouter

class MoEFCMService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        val sdkCore = SdkHolder.instance
        // Initialisation runs only when no instance is held or the held instance's config is
        // disabled.
        if (sdkCore != null && SdkRegistry.getController(sdkCore).config.isEnabled) {
            // sdk initialisation successful
        } else {
            // getIdentifier returns 0 when the resource is absent, and that 0 goes into
            // IconConfig.
            val largeIconId = application.resources.getIdentifier("ic_launcher", "mipmap", application.packageName)
            val smallIconId = application.resources.getIdentifier("small_icon", "drawable", application.packageName)

            try {
                val applicationInfo = packageManager.getApplicationInfo(application.packageName, PackageManager.GET_META_DATA)
                val appId = applicationInfo.metaData.getString("moengage_app_id")
                // getInt returns 0 when the key is absent, so 0 is then looked up in BY_ID.
                val dcId = applicationInfo.metaData.getInt("moengage_datacenter_id")
                val builder = SdkBuilder(application, appId)
                // BY_ID must hold an entry for dcId, because a null result makes this cast throw.
                builder.config.dataCenter = DataCenterRegistry.BY_ID[dcId] as DataCenter
                builder.config.pushConfig.iconConfig =
                    IconConfig(smallIconId, largeIconId, 0)
                Sdk.initialize(builder)
            } catch (e: PackageManager.NameNotFoundException) {
            }
        }

        // Messages with an empty data map are ignored.
        if (!message.data.isEmpty()) {
            val pushHelper = SdkCore.instance()
            val data = message.data
            // only payloads sent from MoEngage are handled here
            try {
                if (!data.containsKey("push_from")) {
                    return
                }
                if ("moengage" != data["push_from"]) {
                    return
                }
            } catch (e: Exception) {
                // Any exception while reading the map is reported and the message is dropped.
                ErrorReporter.report(1, e, ReportTask(pushHelper, 0))
                return
            }
            FireBaseHelper.getinstance().b(applicationContext, message.data)
        }
    }

    override fun onNewToken(token: String) {
        val fireBaseHelper = FireBaseHelper.getinstance()

        val instance = SdkHolder.instance
        // Without an SDK instance the token is not registered.
        if (instance == null) {
            ErrorReporter.print(0, TokenLogTask(fireBaseHelper, 1), 3)
        } else {
            TokenRouter.forInstance(instance).register(applicationContext, token, "App")
        }
    }
}
