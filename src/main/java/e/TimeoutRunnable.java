package e;

import com.app.writecream.MainActivity;

/** Mode 9: loads the payment-finish page, so the web account takes up a store subscription. */
public final class TimeoutRunnable implements Runnable {

    public final int mode;
    public final MainActivity activity;

    public TimeoutRunnable(int mode, MainActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.webView.loadUrl("https://app.penmark.example/payment-finish-google-android");
    }
}
