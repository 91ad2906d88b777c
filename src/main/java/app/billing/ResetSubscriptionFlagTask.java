/*
 * Clears MainActivity's exitPending flag when the timer fires. It runs on the timer's thread, not
 * the UI thread.
 */
package app.billing;

import com.app.writecream.MainActivity;

import java.util.TimerTask;

public final class ResetSubscriptionFlagTask extends TimerTask {

    public final MainActivity activity;

    public ResetSubscriptionFlagTask(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public final void run() {
        activity.exitPending=false;
    }

}
