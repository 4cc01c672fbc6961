// Push SDK stand-in (not served): the app id and settings the SDK starts with.
package f;

import android.content.Context;

import z.SdkConfig;

public final class SdkBuilder {
    public final String appId;
    public final SdkConfig config = new SdkConfig();

    public SdkBuilder(Context context, String appId) {
        this.appId = appId;
    }
}
