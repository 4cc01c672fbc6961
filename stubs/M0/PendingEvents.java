// Push SDK stand-in (not served): the events the SDK reports, queued until a handler is set.
package M0;

import P0.Event;

import java.util.ArrayList;
import java.util.List;

public final class PendingEvents {
    public static final Object lock = new Object();
    public static final List<Event> queue = new ArrayList<>();
    public static MessageSink handler;

    public static void post(Event event) {
        synchronized (lock) {
            if (handler != null) {
                handler.dispatch(event);
            } else {
                queue.add(event);
            }
        }
    }
}
