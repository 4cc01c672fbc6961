// Push SDK stand-in (not served): a log message, made only when it is written.
package M0;

public interface LogMessages {
    LogMessages SET_HANDLER_FAILED = () -> "Could not hand the pending events to the event handler";

    String message();
}
