// Stand-in for Play Services' ApiException (sign-in stand-in): an exception holding a Status.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    public final Status status;

    public ApiException(Status status) {
        // The message holds only the code, whereas Play Services' ApiException adds ": " and the
        // status message.
        super(String.valueOf(status.getStatusCode()));
        this.status = status;
    }
}
