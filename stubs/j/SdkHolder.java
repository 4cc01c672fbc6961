// Push SDK stand-in (not served): the current SDK instance, null until the SDK is initialised.
package j;

import X1.SdkCore;

public final class SdkHolder {
    public static SdkCore instance;
}
