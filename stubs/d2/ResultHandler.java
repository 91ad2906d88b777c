// Stand-in for Play Services' API result handler (sign-in stand-in): a Handler on the given looper.
package d2;

import android.os.Handler;
import android.os.Looper;

import a0.ApiCallback;

public final class ResultHandler extends Handler {
    public ResultHandler(ApiCallback callback, Looper looper) {
        super(looper);
    }
}
