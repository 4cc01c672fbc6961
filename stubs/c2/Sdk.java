// Push SDK stand-in (not served): starts the SDK from a builder: enabled when it has an app id, then registered as the current instance.
package c2;

import X1.SdkCore;

import f.SdkBuilder;

import j.SdkHolder;
import j.SdkRegistry;

public final class Sdk {
    public static void initialize(SdkBuilder builder) {
        builder.config.isEnabled = builder.appId != null && !builder.appId.isEmpty();
        SdkCore instance = new SdkCore(builder.appId, builder.config);
        SdkRegistry.register(instance);
        SdkHolder.instance = instance;
    }
}
