// Replacement for the transport runtime's reason a logged event was dropped.
package com.google.android.datatransport.runtime.firebase.transport;

public enum LogEventDroppedReason {
    INVALID_PAYLOD(1);

    public final int number;

    LogEventDroppedReason(int number) {
        this.number = number;
    }
}
