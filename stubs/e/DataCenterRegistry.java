// Push SDK stand-in (not served): the data centers by their id; an unknown id gives null.
package e;

import f.DataCenter;

import java.util.HashMap;
import java.util.Map;

public final class DataCenterRegistry {
    public static final Map<Integer, DataCenter> BY_ID = new HashMap<>();

    static {
        for (DataCenter dataCenter : DataCenter.values()) {
            BY_ID.put(dataCenter.ordinal() + 1, dataCenter);
        }
    }
}
