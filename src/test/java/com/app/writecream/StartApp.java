/*
 * Launches the activity the package manager names as the launcher for com.app.writecream and
 * prints its class and title, its webview's last URL, each visible view with an app resource id,
 * and the activities it started. It asserts nothing, so it reports rather than tests.
 */
package com.app.writecream;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Starts the manifest's launcher activity in Robolectric and prints what the screen shows (README). */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.app.writecream");
        // Loading the class by name from the launch intent makes the run follow the manifest.
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        System.out.println("Screen: " + type.getSimpleName() + ", title \"" + activity.getTitle() + "\"");
        android.webkit.WebView web = activity.findViewById(R.id.webview);
        System.out.println("URL loaded: " + Shadows.shadowOf(web).getLastLoadedUrl());
        print(activity.getWindow().getDecorView());
        // Drains the started-activity queue, printing the short class name for explicit intents
        // and the action for implicit ones.
        for (Intent next; (next = Shadows.shadowOf(activity).getNextStartedActivity()) != null; ) {
            System.out.println("Then opens: " + (next.getComponent() != null ? next.getComponent().getShortClassName() : next.getAction()));
        }
    }

    private static void print(View view) {
        // Skips an invisible or gone view together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // 0x7f in the top byte marks the app's own resource ids, so framework views are skipped
        // and getResourceEntryName can name the rest.
        if (view.getId() != View.NO_ID && (view.getId() >>> 24) == 0x7f) {
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            System.out.println("  shows " + view.getClass().getSimpleName() + " #" + view.getResources().getResourceEntryName(view.getId()) + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
