// Replacement for the transport runtime's reason a logged event was dropped.
package s1;

public enum LogEventDroppedReason {
    INVALID_PAYLOD(1);

    public final int number;

    LogEventDroppedReason(int number) {
        this.number = number;
    }
}
