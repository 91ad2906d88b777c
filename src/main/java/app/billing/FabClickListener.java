/*
 * Flips the isDarkModeOn preference between yes and no on each click, injects the matching script
 * into the web view and restyles the activity. An absent value counts as no, so the first click
 * ever turns dark mode on.
 */
package app.billing;

import android.content.SharedPreferences;
import android.view.View;

import com.app.writecream.MainActivity;

/** The FAB flips the stored theme between dark and light and applies it. */
public final class FabClickListener implements View.OnClickListener {

    public final MainActivity activity;
    public final SharedPreferences preferences;

    public FabClickListener(MainActivity activity, SharedPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }

    @Override
    public final void onClick(View view) {
        if (preferences.getString("isDarkModeOn", "no").equals("yes")) {
            preferences.edit().putString("isDarkModeOn", "no").apply();
            activity.webView.loadUrl(activity.lightModeScript);
            activity.applyLightTheme();
        } else {
            preferences.edit().putString("isDarkModeOn", "yes").apply();
            // A stored darkModeJS, which carries the levels saved on the settings screen, takes
            // precedence over the built-in darkModeScript.
            activity.webView.loadUrl(preferences.getString("darkModeJS", MainActivity.darkModeScript));
            activity.applyDarkTheme();
        }
    }
}
