// Stand-in for Play Services' ResolvableApiException (sign-in stand-in): an ApiException whose status has a resolution.
package d2;

import com.google.android.gms.common.api.Status;

public final class ResolvableApiException extends ApiException {
    public ResolvableApiException(Status status) {
        super(status);
    }
}
