// Push SDK stand-in (not served): what the SDK hands its events to.
package M0;

import P0.Event;

public interface MessageSink {
    void dispatch(Event event);
}
