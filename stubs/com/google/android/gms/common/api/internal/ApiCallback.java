// Stand-in for Play Services' API connection callback (sign-in stand-in): passed to the result handler, unused.
package com.google.android.gms.common.api.internal;

public final class ApiCallback {
    public ApiCallback(int mode, Object target) {
    }
}
