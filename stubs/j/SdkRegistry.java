// Push SDK stand-in (not served): the initialised SDK instances by app id.
package j;

import X1.SdkCore;

import java.util.HashMap;
import java.util.Map;

public final class SdkRegistry {
    private static final Map<String, SdkCore> CONTROLLERS = new HashMap<>();

    public static synchronized void register(SdkCore instance) {
        CONTROLLERS.put(instance.appId, instance);
    }

    public static synchronized SdkCore getController(SdkCore instance) {
        return CONTROLLERS.get(instance.appId);
    }
}
