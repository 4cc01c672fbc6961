// Push SDK stand-in (not served): keeps the push token of an SDK instance in the app's shared preferences and reports it. Sending it to
// the push server is left out: that server can't be had.
package l0;

import M0.PendingEvents;

import P0.Event;

import X1.SdkCore;

import android.content.Context;

import java.util.Collections;

public final class TokenRouter {
    private final SdkCore instance;

    private TokenRouter(SdkCore instance) {
        this.instance = instance;
    }

    public static TokenRouter forInstance(SdkCore instance) {
        return new TokenRouter(instance);
    }

    public void register(Context context, String token, String source) {
        context.getSharedPreferences("push_sdk_" + instance.appId, Context.MODE_PRIVATE)
                .edit().putString("push_token", token).apply();
        PendingEvents.post(new Event("push_token_registered", Collections.singletonMap("source", source)));
    }
}
