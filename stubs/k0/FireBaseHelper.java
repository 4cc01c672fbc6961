// Push SDK stand-in (not served): shows a push payload as a notification, with the icons of the current SDK instance, and reports it.
package k0;

import M0.PendingEvents;

import P0.Event;

import android.content.Context;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import h.IconConfig;

import j.SdkHolder;

import java.util.Map;

public final class FireBaseHelper {
    private static final String CHANNEL_ID = "push_default";
    private static final FireBaseHelper INSTANCE = new FireBaseHelper();

    public static FireBaseHelper getinstance() {
        return INSTANCE;
    }

    public void b(Context context, Map<String, String> data) {
        IconConfig icons = SdkHolder.instance.config.pushConfig.iconConfig;
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        manager.createNotificationChannel(new NotificationChannelCompat.Builder(CHANNEL_ID,
                NotificationManagerCompat.IMPORTANCE_DEFAULT).setName("Push").build());
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icons.smallIcon)
                .setColor(icons.color)
                .setContentTitle(data.get("title"))
                .setContentText(data.get("text"))
                .setAutoCancel(true);
        if (icons.largeIcon != 0) {
            notification.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), icons.largeIcon));
        }
        manager.notify(data.hashCode(), notification.build());
        PendingEvents.post(new Event("push_shown", data));
    }
}
