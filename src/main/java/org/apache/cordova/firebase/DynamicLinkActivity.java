/*
 * Reads a Firebase Dynamic Link from the intent that launched this activity and turns the resolved
 * deep link and any campaign data into a JSON object. It hands that object to a singleton manager,
 * which stores it and notifies one registered listener. onCreate starts the asynchronous lookup,
 * then immediately opens the parent activity and finishes, so the result arrives through the
 * success or failure callback later. Consumers may read getDynamicLinkObject or register a
 * listener. A listener added after a result is set is not called for that result.
 */
package org.apache.cordova.firebase;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import org.json.JSONException;
import org.json.JSONObject;

public class DynamicLinkActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lookup is started before finish(). Its callbacks use only the captured URL string
        // and the singleton, not this activity.
        processDynamicLink(getIntent());

        // Return to the parent activity at once, without a transition animation
        startActivity(getParentActivityIntent());
        overridePendingTransition(0, 0);
        finish();
    }

    private void processDynamicLink(Intent intent) {
        // Kept final so the callbacks can capture it. A null intent gives an empty string, but
        // getDataString itself can return null when the intent has no data URI.
        final String dynamicLinkUrl = intent != null ? intent.getDataString() :  "";
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(intent)
                .addOnSuccessListener(new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        // Success with null data means the intent carried no dynamic link. Nothing
                        // is stored, so any earlier stored object is kept.
                        if (pendingDynamicLinkData != null) {

                            try {
                                Uri deepLink = pendingDynamicLinkData.getLink();
                                if (deepLink != null) {
                                    JSONObject extras = new JSONObject();
                                    extras.put("dynamicLinkUrl", dynamicLinkUrl);
                                    extras.put("minimumAppVersion", pendingDynamicLinkData.getMinimumAppVersion());
                                    JSONObject deepLinkObj = new JSONObject();
                                    deepLinkObj.put("url",deepLink.toString());
                                    deepLinkObj.put("path",deepLink.getPath());
                                    deepLinkObj.put("queryString",deepLink.getQuery());
                                    deepLinkObj.put("scheme", deepLink.getScheme());
                                    deepLinkObj.put("host", deepLink.getHost());
                                    deepLinkObj.put("fragment", deepLink.getFragment());
                                    extras.put("deepLinkObj", deepLinkObj);

                                    // utmParams is added only when the extensions hold a scionData
                                    // bundle containing a nested _cmp bundle. Otherwise the key is
                                    // absent.
                                    if (pendingDynamicLinkData.getExtensions() != null) {
                                        Bundle scionData = pendingDynamicLinkData.getExtensions().getBundle("scionData");
                                        if (scionData != null) {
                                            Bundle cmp = scionData.getBundle("_cmp");
                                            if (cmp != null) {
                                                JSONObject utmParams = new JSONObject();
                                                utmParams.put("campaign", cmp.getString("campaign"));
                                                utmParams.put("source", cmp.getString("source"));
                                                utmParams.put("medium", cmp.getString("medium"));
                                                extras.put("utmParams", utmParams);
                                            }
                                        }
                                    }
                                    DynamicLinkManager.getInstance().setDynamicLinkObject(extras);
                                }
                            } catch (JSONException ne) {
                                // A JSON error drops the whole result, so nothing is stored or
                                // delivered.
                                ne.printStackTrace();
                            }
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        try {
                            JSONObject extras = new JSONObject();
                            // On failure the stored object holds only a message key and replaces
                            // any earlier link result. Readers can tell the two shapes apart by
                            // their keys.
                            extras.put("message", e.getMessage());
                            DynamicLinkManager.getInstance().setDynamicLinkObject(extras);
                        } catch (JSONException ne) {
                            ne.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Holds the latest link result and at most one listener.
     */
    static class DynamicLinkManager {
        private JSONObject dynamicLinkObject;
        private static DynamicLinkManager _instance;
        private DynamicLinkObjectListener listener;

        private DynamicLinkManager(){}

        public static DynamicLinkManager getInstance(){
            // Created on first use and kept in a static field, so the result outlives the activity
            // that produced it.
            if(_instance == null){
                _instance = new DynamicLinkManager();
            }
            return _instance;
        }

        /**
         * The value is stored before the listener is notified, so a listener that calls
         * getDynamicLinkObject sees the new object.
         */
        protected void setDynamicLinkObject(JSONObject dynamicLinkObject) {
            this.dynamicLinkObject = dynamicLinkObject;
            if (this.listener != null) {
                this.listener.onDataLoaded(dynamicLinkObject);
            }
        }

        public JSONObject getDynamicLinkObject() {
            return this.dynamicLinkObject;
        }

        /**
         * Replaces any previous listener rather than adding one. Only the last listener registered
         * is notified.
         */
        public void addListener(DynamicLinkObjectListener listener) {
            this.listener = listener;
        }

        public interface DynamicLinkObjectListener {
            void onDataLoaded(JSONObject dynamicLinkObject);
        }
    }
}
