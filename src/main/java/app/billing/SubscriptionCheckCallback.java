/*
 * Acts on the result of a script run in MainActivity's WebView. A true result stores the
 * subscribed flag, and anything else re-arms the activity's timeout task.
 */
package app.billing;

import android.util.Log;
import android.webkit.ValueCallback;

import com.app.writecream.MainActivity;

public final class SubscriptionCheckCallback implements ValueCallback<String> {

    public final MainActivity activity;

    public SubscriptionCheckCallback(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public final void onReceiveValue(String str) {
        Log.d("MainActivity", "checkUserSubscribed: evaluate js result -" + str);
        // parseBoolean accepts only "true" in any letter case; null, "null" or any other text
        // counts as false.
        if (Boolean.parseBoolean(str)) {
            Log.d("MainActivity", "isUnlimited: true");
            activity.preferences.edit().putBoolean("isSubscribed", true).apply();
        }
        else {
            Log.d("MainActivity", "isUnlimited: false");
            // Removing before posting keeps at most one pending timeoutTask, which each false
            // result reschedules 30 seconds ahead.
            activity.handler.removeCallbacks(activity.timeoutTask);
            activity.handler.postDelayed(activity.timeoutTask, 30000L);
        }
    }

}
