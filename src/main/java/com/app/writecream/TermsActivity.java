/*
 * Shows the terms of service screen with the same toolbar, up arrow and status bar set-up as the
 * settings screen, then reads "isDarkModeOn" from "MyPref" to colour the scroll view and its
 * single text view. It only reads the preference and never writes it, so a missing key is treated
 * as light mode.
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

public class TermsActivity extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_bar_terms);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Terms of Service");
        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimaryDark));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ScrollView mScrollview = (ScrollView)findViewById(R.id.ScrollView01); //this should find the scroll view
        TextView tv1 = (TextView)findViewById(R.id.textview1);
        SharedPreferences pref = this.getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        // "NULL" is the default for a missing key; a value other than "yes", "no" or "NULL" leaves
        // the layout's own colours in place.
        String b=pref.getString("isDarkModeOn","NULL");
        if(b.equals("yes")){
            mScrollview.setBackgroundColor(Color.BLACK);
            tv1.setTextColor(Color.WHITE);
        }
        else if(b.equals("no") || b.equals("NULL")){
            mScrollview.setBackgroundColor(Color.WHITE);
            tv1.setTextColor(Color.BLACK);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The up arrow finishes the activity; other menu items fall through to the superclass.
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
