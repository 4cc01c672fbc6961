// Push SDK stand-in (not served): the message for a push token that came before the SDK was initialised.
package k0;

import M0.LogMessages;

public final class TokenLogTask implements LogMessages {
    private final int step;

    public TokenLogTask(FireBaseHelper helper, int step) {
        this.step = step;
    }

    @Override
    public String message() {
        return "Push token not registered (step " + step + "): the SDK is not initialised";
    }
}
