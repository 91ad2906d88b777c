/*
 * Copies a bar's progress into one of SettingsActivity's four level fields and shows it in the
 * matching label. Index 0 to 2 pick contrast, saturation and brightness, and any other index picks
 * grayscale. It runs for user drags and for setProgress calls alike, which is how the settings
 * reset keeps the labels in step.
 */
package app.billing;

import android.widget.SeekBar;

import com.app.writecream.SettingsActivity;

/** Keeps a look level (0 contrast, 1 saturation, 2 brightness, 3 grayscale) and its label in step with its bar. */
public final class SettingsSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    public final SettingsActivity activity;
    public final int index;

    public SettingsSeekBarListener(SettingsActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        SettingsActivity activity = this.activity;
        if (index == 0) {
            activity.contrastLevel = progress;
            activity.tv2.setText("" + progress);
        } else if (index == 1) {
            activity.saturationLevel = progress;
            activity.tv3.setText("" + progress);
        } else if (index == 2) {
            activity.brightnessLevel = progress;
            activity.tv4.setText("" + progress);
        } else {
            activity.grayscaleLevel = progress;
            activity.tv5.setText("" + progress);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
