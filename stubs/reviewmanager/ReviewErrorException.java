// Stand-in for Play Core's ReviewException (review stand-in): an exception holding a Status.
package reviewmanager;

import com.google.android.gms.common.api.Status;

public final class ReviewErrorException extends Exception {
    public final Status status;

    public ReviewErrorException(Status status) {
        super(String.valueOf(status.getStatusCode()));
        this.status = status;
    }
}
