// Push SDK stand-in (not served): the settings of an SDK instance.
package z;

import f.DataCenter;

import h.PushConfig;

public final class SdkConfig {
    public final PushConfig pushConfig = new PushConfig();
    public DataCenter dataCenter;
    public boolean isEnabled;
}
