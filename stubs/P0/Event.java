// Push SDK stand-in (not served): an event the SDK reports, with its attributes.
package P0;

import java.util.Map;

public final class Event {
    public final String name;
    public final Map<String, String> attributes;

    public Event(String name, Map<String, String> attributes) {
        this.name = name;
        this.attributes = attributes;
    }

    @Override
    public String toString() {
        return name + " " + attributes;
    }
}
