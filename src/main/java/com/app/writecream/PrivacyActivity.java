/*
 * Shows the privacy text in a scrolling view under a toolbar whose up arrow closes the screen, and
 * colors the background and text according to the isDarkModeOn preference.
 */
package com.app.writecream;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

public class PrivacyActivity extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_bar_privacy);
        Toolbar toolbar = findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setTitle("Privacy Policy");
        Window window = getWindow();
        // setStatusBarColor only takes effect with the translucent status flag cleared and the
        // system bar background flag added.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ScrollView layout = findViewById(R.id.ScrollView01);
        TextView textView = findViewById(R.id.textview1);
        SharedPreferences appPreferences = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        // A missing key reads as "NULL" and gets the light colors; any value other than "yes",
        // "no" or "NULL" keeps the layout's colors.
        String isDarkModeOn = appPreferences.getString("isDarkModeOn", "NULL");
        if (isDarkModeOn.equals("yes")) {
            layout.setBackgroundColor(Color.BLACK);
            // The long literal is cast to int, keeping its low 32 bits: 0xFFFFFFFF, opaque white.
            // The black case below wraps to 0xFF000000 the same way.
            textView.setTextColor(((int) 4294967295L));
        } else if (isDarkModeOn.equals("no") || isDarkModeOn.equals("NULL")) {
            layout.setBackgroundColor(Color.WHITE);
            textView.setTextColor(((int) 4278190080L));
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow arrives as android.R.id.home and finishes this activity.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
