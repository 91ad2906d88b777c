/*
 * Robolectric tests for the settings, privacy and terms screens that MainActivity opens from its
 * options menu. open builds a subscribed MainActivity and clicks a menu item. It then builds the
 * activity named in the started intent, keeping the MainActivity controller in main so later steps
 * can pause and resume it. Settings reach MainActivity only through the "MyPref" preferences,
 * which setUp clears before each test. assertShows checks switches, seek bars, labels, level
 * fields and theme colours in one call.
 */
package com.app.writecream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    /**
     * The same preferences file the screens read and write, so tests seed values and inspect
     * results here.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        com.android.billingclient.api.BillingClient.setPaysForTest(false);
        // commit writes synchronously, so the cleared state is in place before any activity reads
        // it.
        prefs.edit().clear().commit();
    }

    /** Opens a screen through MainActivity's options menu, as the app does. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(int menuId) {
        // Each call replaces main, so only the most recently opened MainActivity stays reachable.
        main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("isSubscribed", true)).setup();
        Shadows.shadowOf(main.get()).clickMenuItem(menuId);
        Intent intent = MainActivityTest.nextScreen(main.get());
        try {
            // The screen class is looked up by the name in the started intent and built with that
            // same intent, so its extras carry over.
            return (T) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            // Turns the checked exception into a test failure.
            throw new AssertionError(e);
        }
    }

    private static int background(Activity a) {
        // The cast requires the ScrollView01 background to be a ColorDrawable; any other drawable
        // throws ClassCastException.
        return ((ColorDrawable) a.findViewById(R.id.ScrollView01).getBackground()).getColor();
    }

    /**
     * levels needs four entries in the order contrast, saturation, brightness, grayscale, matching
     * bars s1 to s4 and labels tv2 to tv5; dark means a black background with white tv2 text,
     * light the reverse.
     */
    private static void assertShows(SettingsActivity s, boolean dark, boolean fab, int... levels) {
        assertEquals(dark, s.simpleSwitch1.isChecked());
        assertEquals(fab, s.fab.isChecked());
        int[] bars = {s.s1.getProgress(), s.s2.getProgress(), s.s3.getProgress(), s.s4.getProgress()};
        TextView[] labels = {s.tv2, s.tv3, s.tv4, s.tv5};
        int[] fields = {s.contrastLevel, s.saturationLevel, s.brightnessLevel, s.grayscaleLevel};
        for (int i = 0; i < 4; i++) {
            assertEquals(levels[i], bars[i]);
            assertEquals("" + levels[i], labels[i].getText().toString());
            assertEquals(levels[i], fields[i]);
        }
        assertEquals(dark ? Color.BLACK : Color.WHITE, background(s));
        assertEquals(dark ? Color.WHITE : Color.BLACK, s.tv2.getCurrentTextColor());
    }

    private String levels() {
        // Concatenates the four stored strings without separators, so 100, 100, 100, 0 gives
        // "1001001000"; a missing key adds nothing.
        return prefs.getString("contrast", "") + prefs.getString("saturation", "") + prefs.getString("brightness", "") + prefs.getString("grayscale", "");
    }

    @Test
    public void settingsStoreDefaultsAndShowSavedValuesInThemeColours() {
        // With empty preferences the screen shows the light theme, FAB off and levels 100, 100,
        // 100, 0, and it stores "no" and those defaults.
        assertShows(this.<SettingsActivity>open(R.id.action_Settings), false, false, 100, 100, 100, 0);
        assertEquals("no", prefs.getString("isDarkModeOn", ""));
        assertEquals("1001001000", levels());
        // Reopening after seeding every key proves that the screen reads them back.
        prefs.edit().putString("isDarkModeOn", "yes").putString("isFABVisible", "yes").putString("contrast", "40")
                .putString("saturation", "50").putString("brightness", "60").putString("grayscale", "70").commit();
        assertShows(this.<SettingsActivity>open(R.id.action_Settings), true, true, 40, 50, 60, 70);
    }

    @Test
    public void movingBarsUpdatesLabelsAndLevels() {
        SettingsActivity s = open(R.id.action_Settings);
        // setProgress fires the seek-bar listeners, so the labels and level fields follow without
        // a touch.
        s.s1.setProgress(11);
        s.s2.setProgress(22);
        s.s3.setProgress(33);
        s.s4.setProgress(44);
        assertShows(s, false, false, 11, 22, 33, 44);
    }

    @Test
    public void applyStoresLookAndMainActivityShowsItResetRestoresDefaults() {
        SettingsActivity s = open(R.id.action_Settings);
        s.s1.setProgress(10);
        s.s4.setProgress(90);
        // Reset restores the defaults on screen and in storage but keeps the screen open.
        s.resetButton.performClick();
        assertShows(s, false, false, 100, 100, 100, 0);
        assertEquals("1001001000", levels());
        assertFalse(s.isFinishing());

        s.s1.setProgress(40);
        s.s2.setProgress(50);
        s.s3.setProgress(60);
        s.s4.setProgress(70);
        s.simpleSwitch1.setChecked(true);
        s.fab.setChecked(true);
        s.applyButton.performClick();
        // Apply stores darkModeScript with its default filter values replaced by the chosen
        // levels, so contrast 40 becomes contrast(40%).
        String script = MainActivity.darkModeScript.replace("saturate(100%) grayscale(0%) brightness(100%) contrast(100%)",
                "saturate(50%) grayscale(70%) brightness(60%) contrast(40%)");
        assertEquals("yes", prefs.getString("isDarkModeOn", ""));
        assertEquals("yes", prefs.getString("isFABVisible", ""));
        assertEquals("40506070", levels());
        assertEquals(script, prefs.getString("darkModeJS", ""));
        assertEquals("true", prefs.getString("returnFromAdvancedSettings", ""));
        assertTrue(s.isFinishing());

        MainActivity activity = main.get();
        // MainActivity changes nothing until it resumes; on resume it loads the stored script,
        // shows the fab and resets returnFromAdvancedSettings to "false".
        assertEquals(View.GONE, activity.fab.getVisibility());
        main.pause().resume();
        assertEquals(script, Shadows.shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.fab.getVisibility());
        assertEquals("false", prefs.getString("returnFromAdvancedSettings", ""));
    }

    @Test
    public void upArrowClosesSettingsPrivacyAndTerms() {
        for (int id : new int[] {R.id.action_Settings, R.id.action_Privacy, R.id.action_Terms}) {
            Activity screen = open(id);
            // android.R.id.home is handled and finishes each of the three screens.
            assertTrue(screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void privacyAndTermsShowTextInThemeColours() {
        for (String dark : new String[] {null, "yes"}) {
            // Putting null removes the key, which selects the light theme: white background, black
            // text.
            prefs.edit().putString("isDarkModeOn", dark).commit();
            for (int id : new int[] {R.id.action_Privacy, R.id.action_Terms}) {
                Activity screen = open(id);
                TextView text = screen.findViewById(R.id.textview1);
                // Only proves that some text was loaded.
                assertTrue(text.getText().length() > 20);
                assertEquals(dark == null ? Color.WHITE : Color.BLACK, background(screen));
                assertEquals(dark == null ? Color.BLACK : Color.WHITE, text.getCurrentTextColor());
            }
        }
    }
}
