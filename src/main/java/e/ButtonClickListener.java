package e;

import android.view.View;

import com.app.writecream.MainActivity;

/** Mode 3: the retry button loads the home page again. */
public final class ButtonClickListener implements View.OnClickListener {

    public final int mode;
    public final MainActivity activity;

    public ButtonClickListener(int mode, MainActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = this.activity;
        activity.loadHomePage(activity.getIntent().getBooleanExtra("isSubscribed", false));
    }
}
