// Push SDK stand-in (not served): the icons of push notifications: small, large and the accent colour.
package h;

public final class IconConfig {
    public final int smallIcon;
    public final int largeIcon;
    public final int color;

    public IconConfig(int smallIcon, int largeIcon, int color) {
        this.smallIcon = smallIcon;
        this.largeIcon = largeIcon;
        this.color = color;
    }
}
