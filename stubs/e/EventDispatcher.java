// Push SDK stand-in (not served): takes the SDK's events. The web layer that would hear of them is not in this code, so they are logged.
package e;

import M0.MessageSink;

import N0.Logger;

import P0.Event;

public final class EventDispatcher implements MessageSink {
    @Override
    public void dispatch(Event event) {
        Logger.getInstance().log(3, null, () -> "Event " + event);
    }
}
