// Stand-in for Play Services' ResolvableApiException (sign-in stand-in): an ApiException whose status has a resolution.
package com.google.android.gms.common.api;

public final class ResolvableApiException extends ApiException {
    public ResolvableApiException(Status status) {
        super(status);
    }
}
