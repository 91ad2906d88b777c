/*
 * Handles the settings screen's two buttons by mode. Mode 0 saves the switch states and the four
 * levels as strings, builds a dark-mode script carrying those levels and closes the screen. Any
 * other mode puts the bars back to their defaults and stores the default levels.
 */
package app.billing;

import android.content.SharedPreferences;
import android.view.View;

import com.app.writecream.MainActivity;
import com.app.writecream.SettingsActivity;

/** Mode 0 applies and stores the look settings and closes the screen; mode 1 resets the four levels. */
public final class SettingsButtonListener implements View.OnClickListener {

    public final SettingsActivity activity;
    public final SharedPreferences preferences;
    public final int mode;

    public SettingsButtonListener(SettingsActivity activity, SharedPreferences preferences, int mode) {
        this.activity = activity;
        this.preferences = preferences;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        SettingsActivity activity = this.activity;
        SharedPreferences.Editor editor = preferences.edit();
        if (mode == 0) {
            // For example, contrast 120, saturation 80, brightness 100 and grayscale 10 give
            // saturate(80%) grayscale(10%) brightness(100%) contrast(120%).
            String levels = "saturate(" + activity.saturationLevel + "%) grayscale(" + activity.grayscaleLevel
                    + "%) brightness(" + activity.brightnessLevel + "%) contrast(" + activity.contrastLevel + "%)";
            editor.putString("isDarkModeOn", activity.simpleSwitch1.isChecked() ? "yes" : "no");
            editor.putString("isFABVisible", activity.fab.isChecked() ? "yes" : "no");
            editor.putString("contrast", "" + activity.contrastLevel);
            editor.putString("saturation", "" + activity.saturationLevel);
            editor.putString("brightness", "" + activity.brightnessLevel);
            editor.putString("grayscale", "" + activity.grayscaleLevel);
            // The replacement only takes effect where darkModeScript holds that exact default
            // filter text. The result is what FabClickListener later loads in place of the
            // built-in script.
            editor.putString("darkModeJS", MainActivity.darkModeScript.replace("saturate(100%) grayscale(0%) brightness(100%) contrast(100%)", levels));
            // MainActivityTest shows that MainActivity reapplies the stored theme on resume only
            // while this flag is set, and then resets it to false.
            editor.putString("returnFromAdvancedSettings", "true");
            editor.apply();
            activity.finish();
        } else {
            // The bars' listeners bring the labels and level fields along.
            activity.s1.setProgress(100);
            activity.s2.setProgress(100);
            activity.s3.setProgress(100);
            // Grayscale defaults to 0 and the other three levels to 100. darkModeJS and the switch
            // values stay as stored until mode 0 saves again.
            activity.s4.setProgress(0);
            editor.putString("contrast", "100").putString("saturation", "100").putString("brightness", "100").putString("grayscale", "0").apply();
        }
    }
}
