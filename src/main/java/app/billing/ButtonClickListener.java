/*
 * Retry-button handler that reloads the home page, passing the launching intent's isSubscribed
 * extra, which counts as false when absent.
 */
package app.billing;

import android.view.View;

import com.app.writecream.MainActivity;

/** The retry button loads the home page again. */
public final class ButtonClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public ButtonClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.loadHomePage(activity.getIntent().getBooleanExtra("isSubscribed", false));
    }
}
