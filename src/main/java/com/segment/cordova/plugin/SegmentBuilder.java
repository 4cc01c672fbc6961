/*
 * Holds one lazily created shared instance. It carries an Analytics.Builder, the Cordova activity,
 * JSON options and a map of extra named options. getBuilder returns null until initializeBuilder
 * has been called at least once.
 */
package com.segment.cordova.plugin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.segment.analytics.Analytics;

import java.util.HashMap;

import org.json.JSONObject;

public class SegmentBuilder {
    private static final String TAG = String.format("%s.%s", "", SegmentBuilder.class.getName());
    private static SegmentBuilder _instance = null;
    private Analytics.Builder builder;
    private Activity cordovaActivity;
    private JSONObject options;
    private HashMap<String, Object> cordovaOptions = new HashMap<String, Object>();

    // an instance can't be created from the outside
    private SegmentBuilder() {
    }

    public static SegmentBuilder getInstance() {
        if (_instance == null) {
            _instance = new SegmentBuilder();
        }
        return _instance;
    }

    public void initializeBuilder(Context ctx, String writeKey) {
        Log.i(TAG, "initialize builder");
        // Each call replaces any earlier builder, so setup done on a previous builder is lost.
        builder = new Analytics.Builder(ctx, writeKey);
    }

    public Analytics.Builder getBuilder() {
        Log.i(TAG, "get builder from singleton");
        return builder;
    }

    public Activity getCordovaActivity() {
        return cordovaActivity;
    }

    public void setCordovaActivity(Activity activity) {
        cordovaActivity = activity;
    }

    public JSONObject getOptions() {
        return options;
    }

    public void setOptions(JSONObject options) {
        this.options = options;
    }
    /**
     * A repeated key overwrites the earlier value. getCordovaOption returns null for a key that
     * was never set.
     */
    public void setCordovaOption(String key, Object data) {
        cordovaOptions.put(key, data);
    }

    public Object getCordovaOption(String key) {
        return cordovaOptions.get(key);
    }
}
