// Push SDK stand-in (not served): writes the SDK's messages through its Logger.
package U0;

import M0.LogMessages;

import N0.Logger;

public final class ErrorReporter {
    public static void report(int level, Throwable throwable, LogMessages message) {
        Logger.getInstance().log(level, throwable, message);
    }

    // The last argument is the caller's mask of defaulted arguments; nothing here depends on it.
    public static void print(int level, LogMessages message, int defaults) {
        Logger.getInstance().log(level, null, message);
    }
}
