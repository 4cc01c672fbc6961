// Push SDK stand-in (not served): the push settings.
package h;

public final class PushConfig {
    public IconConfig iconConfig;
}
