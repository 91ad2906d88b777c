// Stand-in for Play Core's review service connection (review stand-in): requests run on the main looper.
package reviewservice;

import android.os.Handler;
import android.os.Looper;

public final class ReviewService {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public Handler getHandler() { return handler; }
}
