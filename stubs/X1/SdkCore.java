// Push SDK stand-in (not served): an initialised SDK instance: its app id and settings.
package X1;

import j.SdkHolder;

import z.SdkConfig;

public final class SdkCore {
    public final String appId;
    public final SdkConfig config;

    public SdkCore(String appId, SdkConfig config) {
        this.appId = appId;
        this.config = config;
    }

    public static SdkCore instance() {
        return SdkHolder.instance;
    }
}
