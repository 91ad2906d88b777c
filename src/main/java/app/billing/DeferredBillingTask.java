/*
 * Keeps the choice of outcome fixed at construction. The activity callback happens only when run()
 * executes, on whatever thread runs the task.
 */
package app.billing;

import com.app.writecream.BillingActivity;

/** Runs the billing success callback for mode 0 and the failure callback otherwise. */
public final class DeferredBillingTask implements Runnable {

    public final BillingActivity activity;
    public final int mode;

    public DeferredBillingTask(BillingActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (mode == 0) {
            activity.onBillingSuccess();
        } else {
            activity.onBillingFailure();
        }
    }

}
