// Push SDK stand-in (not served): the SDK's log, written to android.util.Log; level 1 is an error.
package N0;

import M0.LogMessages;

import android.util.Log;

public final class Logger {
    public static final String TAG = "PushSdk";
    private static final Logger INSTANCE = new Logger();

    public static Logger getInstance() {
        return INSTANCE;
    }

    public void log(int level, Throwable throwable, LogMessages message) {
        if (level == 1) {
            Log.e(TAG, message.message(), throwable);
        } else {
            Log.i(TAG, message.message(), throwable);
        }
    }
}
