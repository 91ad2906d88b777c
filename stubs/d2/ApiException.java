// Stand-in for Play Services' ApiException (sign-in stand-in): an exception holding a Status.
package d2;

import com.google.android.gms.common.api.Status;

public class ApiException extends Exception {
    public final Status status;

    public ApiException(Status status) {
        super(String.valueOf(status.getStatusCode()));
        this.status = status;
    }
}
