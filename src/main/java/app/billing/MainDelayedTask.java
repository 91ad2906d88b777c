/*
 * Runs MainActivity's subscription success callback when mode is 0 and the failure callback for
 * any other mode, deferring the call until run() executes.
 */
package app.billing;

import com.app.writecream.MainActivity;

public final class MainDelayedTask implements Runnable {

    public final MainActivity activity;
    public final int mode;

    public MainDelayedTask(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (mode == 0) {
            activity.onSubscriptionSuccess();
        } else {
            activity.onSubscriptionFailed();
        }
    }

}
