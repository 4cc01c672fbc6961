/*
 * Robolectric tests of DynamicLinkActivity. Opening it with a link intent must turn the Firebase
 * link data, or the failed lookup, into a JSON object held by DynamicLinkManager, send that object
 * to the page on the onDynamicLink callback, start MainActivity and finish. Setup registers the
 * page's listener first, as the page would, so sending happens when the activity stores the
 * object.
 */
package org.apache.cordova.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.firebase.FirebaseApp;
import com.google.firebase.dynamiclinks.internal.DynamicLinkData;
import com.zaldelin.pc_sv_mobile.MainActivity;
import com.zaldelin.pc_sv_mobile.WebLayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DynamicLinkActivityTest {
    private static final String LINK = "https://pcsvmobile.page.link/offer";
    private WebLayer web;

    @Before
    public void startApp() throws Exception {
        // The host's part that Robolectric leaves out: FirebaseInitProvider.
        if (FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty()) {
            // initializeApp fails when the default app already exists, so it runs only on the
            // first test in this process.
            FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        }
        web = new WebLayer();
        // Registers the plugin's listener; DynamicLinkPlugin sends an object already stored by an
        // earlier test at once.
        web.exec("DynamicLinkPlugin", "onDynamicLink", "Link1", "[]");
        // Drains that earlier message, so later sent() calls show only what the activity sends.
        web.sent();
    }

    private Activity open(Intent intent) {
        // create runs onCreate; idling the main looper lets the Firebase task's result handlers
        // run before the assertions.
        Activity activity = Robolectric.buildActivity(DynamicLinkActivity.class, intent).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void linkDataReachesTheWebLayerAndTheActivityReturnsToMain() throws Exception {
        // Campaign values nested under scionData and _cmp, where Firebase keeps them in the link's
        // extensions.
        Bundle cmp = new Bundle();
        cmp.putString("campaign", "spring");
        cmp.putString("source", "mail");
        cmp.putString("medium", "email");
        Bundle scionData = new Bundle();
        scionData.putBundle("_cmp", cmp);
        Bundle extensions = new Bundle();
        extensions.putBundle("scionData", scionData);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(LINK));
        // Link data serialised into the intent extra Firebase reads, so the lookup resolves from
        // the intent without Play services; 30500100 is the minimum app version.
        SafeParcelableSerializer.serializeToIntentExtra(new DynamicLinkData(LINK,
                        "https://pcsv.example/offers/7?id=3#top", 30500100, 0, extensions, null), intent,
                "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA");

        Activity activity = open(intent);

        JSONObject link = DynamicLinkActivity.DynamicLinkManager.getInstance().getDynamicLinkObject();
        assertEquals(LINK, link.getString("dynamicLinkUrl"));
        assertEquals(30500100, link.getInt("minimumAppVersion"));
        JSONObject deepLink = link.getJSONObject("deepLinkObj");
        assertEquals("https://pcsv.example/offers/7?id=3#top", deepLink.getString("url"));
        assertEquals("/offers/7 id=3 https pcsv.example top", deepLink.getString("path") + " " + deepLink.getString("queryString")
                + " " + deepLink.getString("scheme") + " " + deepLink.getString("host") + " " + deepLink.getString("fragment"));
        // The string comparison also fixes the key order campaign, source, medium.
        assertEquals("{\"campaign\":\"spring\",\"source\":\"mail\",\"medium\":\"email\"}", link.getJSONObject("utmParams").toString());
        // The page must receive exactly the object the manager stores.
        assertTrue(web.sent().contains(link.toString()));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The activity hands over to MainActivity and closes itself, so it does not stay on the
        // back stack.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedLookupReachesTheWebLayer() throws Exception {
        // Without link data in the intent the lookup needs Play services, which the host lacks.
        open(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK)));
        JSONObject failure = DynamicLinkActivity.DynamicLinkManager.getInstance().getDynamicLinkObject();
        // The failure object carries the lookup exception's message.
        assertTrue(failure.getString("message").contains("DynamicLinks.API is not available"));
        assertTrue(web.sent().contains(failure.toString()));
    }
}
