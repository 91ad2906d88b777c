/*
 * Builds the settings screen: it reads the dark mode, floating-button and four image-level values
 * (contrast, saturation, brightness, grayscale) from the "MyPref" shared preferences, writes
 * defaults for any level or dark mode value that is missing, and shows them on two switches, four
 * seek bars and their number labels. The apply and reset buttons and the four seek bars get
 * listeners built from this activity plus an index (and, for the buttons, the preferences), so the
 * public view and level fields are state those listeners can reach. Last, the stored dark mode
 * value picks a white or black background with matching text colours.
 */
package com.app.writecream;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import app.billing.SettingsButtonListener;
import app.billing.SettingsSeekBarListener;

public class SettingsActivity extends AppCompatActivity {

    public Switch simpleSwitch1;
    public TextView tv1,fabLabel;
    public TextView tv2, tv3, tv4, tv5;
    public SeekBar s1, s2, s3, s4;
    public TextView l1, l2, l3, l4;
    public TextView darkModeLabel;
    public Button applyButton, resetButton;
    /**
     * Raw preference strings; "NULL" marks a key missing from the store, since it is the default
     * passed to every getString below except the floating-button key, which defaults to "no".
     */
    public String darkModeSetting="",contrast="", sat="", bright="", gs="", isToBeDark="", fabVisibleSetting="";
    /**
     * Integer levels parsed from the strings above; after onCreate each equals what its seek bar
     * and number label show.
     */
    public int contrastLevel, saturationLevel, brightnessLevel, grayscaleLevel;
    public ScrollView mScrollview;
    public Switch fab;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_bar_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Advanced Settings");
        Window window = this.getWindow();
        // Clearing the translucent flag and asking the window to draw system bar backgrounds is
        // what lets the status bar colour set next take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimaryDark));
        // Shows the up arrow, whose press arrives as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mScrollview = (ScrollView)findViewById(R.id.ScrollView01); //this should find the scroll view
        simpleSwitch1 = (Switch)findViewById(R.id.simpleSwitch1);//dM
        darkModeLabel=(TextView)findViewById(R.id.textview01);
        l1 = (TextView)findViewById(R.id.textview02);
        l2 = (TextView)findViewById(R.id.textview03);
        l3 = (TextView)findViewById(R.id.textview04);
        l4 = (TextView)findViewById(R.id.textview05);
        tv1 = (TextView)findViewById(R.id.textview1);
        tv2 = (TextView)findViewById(R.id.textview2);
        tv3 = (TextView)findViewById(R.id.textview3);
        tv4 = (TextView)findViewById(R.id.textview4);
        tv5 = (TextView)findViewById(R.id.textview5);
        fabLabel = (TextView)findViewById(R.id.textviewFAB);
        s1 = (SeekBar)findViewById(R.id.simpleSeekBar2);
        s2 = (SeekBar)findViewById(R.id.simpleSeekBar3);
        s3 = (SeekBar)findViewById(R.id.simpleSeekBar4);
        s4 = (SeekBar)findViewById(R.id.simpleSeekBar5);
        applyButton = (Button)findViewById(R.id.applyButton);
        resetButton = (Button)findViewById(R.id.resetButton);
        fab=(Switch)findViewById(R.id.fabSwitch);

        // TermsActivity reads the same store and the same "isDarkModeOn" key.
        SharedPreferences pref = this.getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        darkModeSetting = pref.getString("isDarkModeOn", "NULL");
        contrast = pref.getString("contrast", "NULL");
        sat = pref.getString("saturation", "NULL");
        bright = pref.getString("brightness", "NULL");
        gs = pref.getString("grayscale", "NULL");
        isToBeDark = pref.getString("darkModeJS","NULL");
        fabVisibleSetting=pref.getString("isFABVisible","no");

        // A stored value other than "yes" or "no" leaves the floating-button switch in its layout
        // state.
        if(fabVisibleSetting.equals("yes")){
            fab.setChecked(true);
        }
        else if(fabVisibleSetting.equals("no")){
            fab.setChecked(false);
        }

        // A missing key is filled with "no" and stored, so later reads, including the one near the
        // end of this method, see a real value.
        if(darkModeSetting == "NULL"){
            Log.e("BSDK","tuti1");
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("isDarkModeOn", "no");
            editor.apply();
            darkModeSetting = "no";
            simpleSwitch1.setChecked(false);
        }
        else if(darkModeSetting.equals("yes")){
            simpleSwitch1.setChecked(true);
        }
        else if(darkModeSetting.equals("no")){
            simpleSwitch1.setChecked(false);
        }

        // Missing contrast defaults to 100 and is stored as "100"; otherwise the stored text must
        // be a decimal integer for Integer.parseInt, e.g. "85" puts seek bar s1 at 85 and label
        // tv2 shows "85".
        if (contrast.equals("NULL")){
            Log.e("BSDK","tuti1");
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("contrast", "100");
            editor.apply();
            contrast = "no";
            s1.setProgress(100);
            contrastLevel = 100;
            tv2.setText("" + contrastLevel);
        }
        else {
            contrastLevel = Integer.parseInt(contrast);
            s1.setProgress(contrastLevel);
            tv2.setText("" + contrastLevel);
        }

        // Saturation follows the same pattern as contrast, defaulting to 100 on s2 and tv3.
        if (sat.equals("NULL")){
            Log.e("BSDK","tuti1");
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("saturation", "100");
            editor.apply();
            sat = "no";
            s2.setProgress(100);
            saturationLevel = 100;
            tv3.setText("" + saturationLevel);
        }
        else {
            saturationLevel = Integer.parseInt(sat);
            s2.setProgress(saturationLevel);
            tv3.setText("" + saturationLevel);
        }

        // Brightness follows the same pattern, defaulting to 100 on s3 and tv4.
        if (bright.equals("NULL")){
            Log.e("BSDK","tuti1");
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("brightness", "100");
            editor.apply();
            bright = "no";
            s3.setProgress(100);
            brightnessLevel = 100;
            tv4.setText("" + brightnessLevel);
        }
        else {
            brightnessLevel = Integer.parseInt(bright);
            s3.setProgress(brightnessLevel);
            tv4.setText("" + brightnessLevel);
        }

        // Unlike the other three levels, grayscale defaults to 0, stored as "0", on s4 and tv5.
        if (gs.equals("NULL")){
            Log.e("BSDK","tuti1");
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("grayscale", "0");
            editor.apply();
            gs = "no";
            s4.setProgress(0);
            grayscaleLevel = 0;
            tv5.setText("" + grayscaleLevel);
        }
        else {
            grayscaleLevel = Integer.parseInt(gs);
            s4.setProgress(grayscaleLevel);
            tv5.setText("" + grayscaleLevel);
        }

        // Both buttons share one listener class and the same preferences object; the index 0 or 1
        // tells apply from reset.
        applyButton.setOnClickListener(new SettingsButtonListener(this, pref, 0));
        resetButton.setOnClickListener(new SettingsButtonListener(this, pref, 1));
        // Seek bar indexes 0 to 3 follow the order contrast, saturation, brightness, grayscale
        // used above.
        s1.setOnSeekBarChangeListener(new SettingsSeekBarListener(this, 0));
        s2.setOnSeekBarChangeListener(new SettingsSeekBarListener(this, 1));
        s3.setOnSeekBarChangeListener(new SettingsSeekBarListener(this, 2));
        s4.setOnSeekBarChangeListener(new SettingsSeekBarListener(this, 3));

        // Re-reads the key into a local that shadows the field; apply updates the in-memory
        // preferences at once, so a "no" written above for a missing key is already visible here.
        String darkModeSetting=pref.getString("isDarkModeOn","NULL");
        if(darkModeSetting=="NULL"){
            Log.e("BSDK","tuti1");
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("isDarkModeOn", "no");
            editor.apply();
            darkModeSetting="no";
        }
        // Light colours: white background with black text on every label, then an early return so
        // the dark branch below is not reached.
        if(darkModeSetting.equals("no")){
            Log.e("BSDK","tuti2");
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("isDarkModeOn", "no");
            editor.apply();
            mScrollview.setBackgroundColor(Color.WHITE);
            tv1.setTextColor(Color.BLACK);
            darkModeLabel.setTextColor(Color.BLACK);
            tv2.setTextColor(Color.BLACK);
            l1.setTextColor(Color.BLACK);
            tv3.setTextColor(Color.BLACK);
            l2.setTextColor(Color.BLACK);
            tv4.setTextColor(Color.BLACK);
            tv5.setTextColor(Color.BLACK);
            l3.setTextColor(Color.BLACK);
            l4.setTextColor(Color.BLACK);
            fabLabel.setTextColor(Color.BLACK);
            return;
        }
        // Dark colours mirror the light branch with black background and white text; a value that
        // is neither "yes" nor "no" changes no colours.
        if(darkModeSetting.equals("yes")){
            Log.e("BSDK","tuti3");
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("isDarkModeOn", "yes");
            editor.apply();
            mScrollview.setBackgroundColor(Color.BLACK);
            tv1.setTextColor(Color.WHITE);
            darkModeLabel.setTextColor(Color.WHITE);
            tv2.setTextColor(Color.WHITE);
            l1.setTextColor(Color.WHITE);
            tv3.setTextColor(Color.WHITE);
            l2.setTextColor(Color.WHITE);
            tv4.setTextColor(Color.WHITE);
            tv5.setTextColor(Color.WHITE);
            l3.setTextColor(Color.WHITE);
            l4.setTextColor(Color.WHITE);
            fabLabel.setTextColor(Color.WHITE);
        }
    }

    /**
     * The up arrow closes this screen and returns to whatever started it; any other item goes to
     * the superclass.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
