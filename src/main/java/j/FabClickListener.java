package j;

import android.content.SharedPreferences;
import android.view.View;

import com.app.writecream.MainActivity;

/** Mode 2: the FAB flips the stored theme between dark and light and applies it. */
public final class FabClickListener implements View.OnClickListener {

    public final MainActivity activity;
    public final SharedPreferences preferences;
    public final int mode;

    public FabClickListener(MainActivity activity, SharedPreferences preferences, int mode) {
        this.activity = activity;
        this.preferences = preferences;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = this.activity;
        if (preferences.getString("isDarkModeOn", "no").equals("yes")) {
            preferences.edit().putString("isDarkModeOn", "no").apply();
            activity.webView.loadUrl(activity.lightModeScript);
            activity.applyLightTheme();
        } else {
            preferences.edit().putString("isDarkModeOn", "yes").apply();
            activity.webView.loadUrl(preferences.getString("darkModeJS", activity.darkModeScript));
            activity.applyDarkTheme();
        }
    }
}
