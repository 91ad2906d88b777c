/*
 * Shows a page's fullscreen content, such as video, by laying the supplied view over the
 * activity's whole decor view. onShowCustomView stores the previous system UI flags, the requested
 * orientation and the callback in fields. onHideCustomView removes the view, restores those
 * values, and then notifies the callback. The saved fields are only meaningful between a show and
 * its matching hide.
 */
package app.billing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import com.app.writecream.MainActivity;

public final class FullscreenChromeClient extends WebChromeClient {
    public final MainActivity activity;
    /**
     * Set by onShowCustomView and cleared by onHideCustomView; getDefaultVideoPoster also checks
     * it.
     */
    public View customView;
    public CustomViewCallback customViewCallback;
    public int savedSystemUiVisibility;
    public int savedOrientation;

    public FullscreenChromeClient(MainActivity mainActivity) {
        super();
        this.activity = mainActivity;
    }

    @Override
    public final Bitmap getDefaultVideoPoster() {
        // No poster bitmap is supplied while no fullscreen view is attached; otherwise a bundled
        // drawable is decoded again on every call.
        if (customView == null) {
            return null;
        } else {
            Context appContext = activity.getApplicationContext();
            return BitmapFactory.decodeResource(appContext.getResources(), 2130837573);
        }
    }

    @Override
    public final void onHideCustomView() {
        ((FrameLayout) this.activity.getWindow().getDecorView()).removeView(this.customView);
        this.customView = null;
        this.activity.getWindow().getDecorView().setSystemUiVisibility(this.savedSystemUiVisibility);
        this.activity.setRequestedOrientation(this.savedOrientation);
        // The callback is notified only after the view is removed and the UI flags and orientation
        // are restored.
        CustomViewCallback callback = this.customViewCallback;
        callback.onCustomViewHidden();
        this.customViewCallback = null;
    }

    @Override
    public final void onShowCustomView(View view, CustomViewCallback callback) {
        // A second show request while a view is attached only hides the current view; the new view
        // is not added.
        if (this.customView != null) {
            this.onHideCustomView();
        } else {
            this.customView = view;
            // UI flags and orientation are captured before being changed, so that hiding can
            // restore them.
            this.savedSystemUiVisibility = this.activity.getWindow().getDecorView().getSystemUiVisibility();
            this.savedOrientation = this.activity.getRequestedOrientation();
            this.customViewCallback = callback;
            FrameLayout decor = (FrameLayout) this.activity.getWindow().getDecorView();
            // The -1 by -1 layout params make the view fill the whole decor view.
            decor.addView(this.customView, new FrameLayout.LayoutParams(-1, -1));
            this.activity.getWindow().getDecorView().setSystemUiVisibility(3846);
        }
    }
}
