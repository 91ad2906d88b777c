/*
 * Loads the site's payment-finish page in the activity's web view when run; MainActivityTest sees
 * this page after a start with the isSubscribed extra true.
 */
package app.billing;

import com.app.writecream.MainActivity;

/** Loads the payment-finish page, so the web account takes up a store subscription. */
public final class TimeoutRunnable implements Runnable {

    public final MainActivity activity;

    public TimeoutRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.webView.loadUrl("https://app.penmark.example/payment-finish-google-android");
    }
}
