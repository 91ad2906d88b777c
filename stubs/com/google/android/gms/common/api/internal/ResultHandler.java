// Stand-in for Play Services' API result handler (sign-in stand-in): a Handler on the given looper.
package com.google.android.gms.common.api.internal;

import android.os.Handler;
import android.os.Looper;

public final class ResultHandler extends Handler {
    public ResultHandler(ApiCallback callback, Looper looper) {
        super(looper);
    }
}
