// Push SDK stand-in (not served): the message of a failure while a push payload is checked.
package T0;

import M0.LogMessages;

import X1.SdkCore;

public final class ReportTask implements LogMessages {
    private final SdkCore instance;
    private final int step;

    public ReportTask(SdkCore instance, int step) {
        this.instance = instance;
        this.step = step;
    }

    @Override
    public String message() {
        return "Could not check the push payload (step " + step + ") for app "
                + (instance == null ? null : instance.appId);
    }
}
