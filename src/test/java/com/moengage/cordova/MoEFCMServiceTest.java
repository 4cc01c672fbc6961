/*
 * Robolectric tests of MoEFCMService, the app's Firebase messaging service. A payload whose
 * push_from is moengage must be shown as a notification, with the service initialising the push
 * SDK first if needed; payloads from another sender, without push_from or with no data post
 * nothing. A new token must be stored only while an SDK instance exists. SdkHolder.instance is
 * static and shared, so the tests that depend on its absence clear it themselves.
 */
package com.moengage.cordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;

import com.google.firebase.messaging.RemoteMessage;

import j.SdkHolder;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MoEFCMServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * setupService builds the service and runs its onCreate, as Android would before delivering a
     * message.
     */
    private final MoEFCMService service = Robolectric.setupService(MoEFCMService.class);

    /**
     * Reads arguments as alternating key and value, so ("title", "Sale") adds title=Sale; an odd
     * count would fail at i + 1.
     */
    private static RemoteMessage message(String... keysAndValues) {
        RemoteMessage.Builder builder = new RemoteMessage.Builder("sender@fcm.googleapis.com");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            builder.addData(keysAndValues[i], keysAndValues[i + 1]);
        }
        return builder.build();
    }

    /**
     * Robolectric's NotificationManager records every posted notification, which lets the test
     * read titles and texts.
     */
    private List<Notification> posted() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void pushIsShownAfterTheServiceInitialisesTheSdk() {
        // Cleared so the service itself must create the SDK instance before the notification can
        // be built.
        SdkHolder.instance = null;
        service.onMessageReceived(message("push_from", "moengage", "title", "Sale", "text", "Half price"));
        assertNotNull(SdkHolder.instance);
        assertEquals(1, posted().size());
        assertEquals("Sale", posted().get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Half price", posted().get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void otherSendersAndEmptyPayloadsAreDropped() {
        service.onMessageReceived(message("push_from", "other", "title", "Sale"));
        service.onMessageReceived(message("title", "Sale"));
        service.onMessageReceived(message());
        assertTrue(posted().isEmpty());
    }

    @Test
    public void newTokenIsKeptForTheSdkInstanceOnlyWhenItIsUp() {
        // The instance created at app start still exists here, so token-1 is saved; after clearing
        // it, token-2 must be ignored.
        service.onNewToken("token-1");
        SdkHolder.instance = null;
        service.onNewToken("token-2");
        // The preferences file is named from the app id as the TokenRouter stub names it.
        assertEquals("token-1", app.getSharedPreferences("push_sdk_PLACEHOLDER_APP_ID", 0).getString("push_token", null));
    }
}
