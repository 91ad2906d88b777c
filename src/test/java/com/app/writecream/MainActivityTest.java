/*
 * Robolectric tests for the main web screen: start-up routing to the subscription screen, offline
 * retry, drawer and options navigation, back-press handling and dark-mode injection. Assertions
 * read the shadow WebView's last loaded URL and the shadow activity's started intents. Preferences
 * live in the MyPref file shared with the settings and billing code.
 */
package com.app.writecream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.core.view.GravityCompat;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Pops started intents until one names a component, skipping implicit ones, and returns null
     * when none is left. Each call consumes the intents it reads.
     */
    static Intent nextScreen(android.app.Activity activity) {
        ShadowActivity shadow = Shadows.shadowOf(activity);
        for (Intent next; (next = shadow.getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null) return next;
        }
        return null;
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
    }

    /**
     * Starts MainActivity with the isSubscribed extra set to false and runs the full setup.
     */
    static ActivityController<MainActivity> subscribed() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("isSubscribed", false);
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    static void openDrawer(MainActivity activity) {
        activity.drawerLayout.openDrawer(GravityCompat.START, false);
        ShadowLooper.idleMainLooper();
        assertTrue(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
    }

    /**
     * Advances the clock two seconds and forces a scroll step so the drawer's close animation
     * completes before its state is checked.
     */
    static void settleDrawer(MainActivity activity) {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        activity.drawerLayout.computeScroll();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void firstStartLoadsSignupAndOpensSubscriptionScreen() {
        // With no stored flag and no extra, the activity loads the signup page, hides retry and
        // opens BillingActivity.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("https://app.penmark.example/signup?swap_head=Get%20Started&ad_ref=Android&gr_pk=jOo&gr_uid=p10",
                Shadows.shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals(View.INVISIBLE, activity.retryButton.getVisibility());
        assertEquals(BillingActivity.class.getName(), nextScreen(activity).getComponent().getClassName());
    }

    @Test
    public void storedSubscriptionOrExtraSkipsSubscriptionScreen() {
        // A stored isSubscribed of true is enough on its own to skip the billing screen.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().putBoolean("isSubscribed", true).commit();
        assertNull(nextScreen(Robolectric.buildActivity(MainActivity.class).setup().get()));
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().clear().commit();
        // With only the extra set, the billing screen is skipped too and the payment-finish page
        // is the last one loaded.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("isSubscribed", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertNull(nextScreen(activity));
        assertTrue(Shadows.shadowOf(activity.webView).getLastLoadedUrl().endsWith("/payment-finish-google-android"));
    }

    @Test
    public void offlineStartShowsRetryWhichLoadsOnceOnline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network makes the activity treat itself as offline.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = subscribed().get();
        assertEquals("Can't connect to the internet.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.messageView.getText().toString().contains("No connection!"));
        assertTrue(activity.retryButton.isEnabled());
        // Nothing is loaded while offline, and retry stays enabled.
        assertNull(Shadows.shadowOf(activity.webView).getLastLoadedUrl());

        // Once the network is back, retry loads the signup page and the button is then disabled.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(network);
        assertTrue(activity.retryButton.performClick());
        assertTrue(Shadows.shadowOf(activity.webView).getLastLoadedUrl().startsWith("https://app.penmark.example/signup"));
        assertFalse(activity.retryButton.isEnabled());
    }

    @Test
    public void drawerItemsOpenSectionsAndClose() {
        MainActivity activity = subscribed().get();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        int[] ids = {R.id.nav_start, R.id.nav_ai, R.id.nav_tutorials, R.id.nav_account};
        String[] paths = {"/dashboard", "/ai", "/tutorials", "/account"};
        // Each drawer item loads its path on the site and closes the drawer.
        for (int i = 0; i < ids.length; i++) {
            openDrawer(activity);
            assertTrue(nav.getMenu().performIdentifierAction(ids[i], 0));
            assertEquals("https://app.penmark.example" + paths[i], Shadows.shadowOf(activity.webView).getLastLoadedUrl());
            settleDrawer(activity);
            assertFalse(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
        }
        // Terms opens a separate activity instead of loading a page.
        nav.getMenu().performIdentifierAction(R.id.nav_terms, 0);
        assertEquals(TermsActivity.class.getName(), nextScreen(activity).getComponent().getClassName());
    }

    @Test
    public void optionsMenuOpensTermsPrivacyAndSettings() {
        MainActivity activity = subscribed().get();
        int[] items = {R.id.action_Terms, R.id.action_Privacy, R.id.action_Settings};
        Class<?>[] screens = {TermsActivity.class, PrivacyActivity.class, SettingsActivity.class};
        // Each options item opens its own activity.
        for (int i = 0; i < items.length; i++) {
            Shadows.shadowOf(activity).clickMenuItem(items[i]);
            assertEquals(screens[i].getName(), nextScreen(activity).getComponent().getClassName());
        }
    }

    @Test
    public void backClosesDrawerThenGoesBackThenExitsOnSecondPress() {
        MainActivity activity = subscribed().get();
        ShadowWebView web = Shadows.shadowOf(activity.webView);
        // With the drawer open, back only closes it and the web view is not sent back.
        openDrawer(activity);
        activity.onBackPressed();
        settleDrawer(activity);
        assertFalse(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertEquals(0, web.getGoBackInvocations());

        // When the web view has history, back goes back in it.
        web.setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());

        // Without history the first press only warns and the second finishes the activity.
        web.setCanGoBack(false);
        activity.onBackPressed();
        assertEquals("Press again to exit.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savedThemeIsInjectedOnLoadPageStartFinishAndResume() {
        // A stored darkModeJS is what gets injected while the stored mode is dark.
        prefs().edit().putString("isDarkModeOn", "yes").putString("darkModeJS", "javascript:dark()").commit();
        ActivityController<MainActivity> controller = subscribed();
        MainActivity activity = controller.get();
        ShadowWebView web = Shadows.shadowOf(activity.webView);
        NavigationView nav = activity.findViewById(R.id.nav_view);
        assertEquals("javascript:dark()", web.getLastLoadedUrl());
        assertEquals(Color.BLACK, ((ColorDrawable) nav.getBackground()).getColor());
        assertEquals(0xFF424242, activity.fab.getBackgroundTintList().getDefaultColor());

        // onPageStarted rereads the preference, so switching it to no gives the light script and
        // white backgrounds.
        prefs().edit().putString("isDarkModeOn", "no").commit();
        web.getWebViewClient().onPageStarted(activity.webView, "https://app.penmark.example/ai", null);
        assertEquals(activity.lightModeScript, web.getLastLoadedUrl());
        assertEquals(Color.WHITE, ((ColorDrawable) nav.getBackground()).getColor());
        assertEquals(Color.WHITE, ((ColorDrawable) activity.preloaderOverlay.getBackground()).getColor());
        prefs().edit().putString("isDarkModeOn", "yes").commit();
        // onPageFinished also injects the current theme and hides the preloader.
        web.getWebViewClient().onPageFinished(activity.webView, "https://app.penmark.example/ai");
        assertEquals("javascript:dark()", web.getLastLoadedUrl());
        assertEquals(View.GONE, activity.preloaderOverlay.getVisibility());

        prefs().edit().putString("isDarkModeOn", "no").commit();
        // Without returnFromAdvancedSettings, resume injects nothing, so the dark script stays
        // last even though the preference says no.
        controller.pause().resume();
        assertEquals("javascript:dark()", web.getLastLoadedUrl());
        // With the flag set, resume applies the stored light theme and resets the flag to false.
        prefs().edit().putString("returnFromAdvancedSettings", "true").commit();
        controller.pause().resume();
        assertEquals(activity.lightModeScript, web.getLastLoadedUrl());
        assertEquals("false", prefs().getString("returnFromAdvancedSettings", null));
    }

    @Test
    public void fabShowsWhenSetAndFlipsTheTheme() {
        // The FAB stays hidden unless isFABVisible is yes.
        assertEquals(View.GONE, subscribed().get().fab.getVisibility());
        prefs().edit().putString("isFABVisible", "yes").commit();
        MainActivity activity = subscribed().get();
        assertEquals(View.VISIBLE, activity.fab.getVisibility());
        // No theme is stored, so the first click turns dark mode on and, with no darkModeJS
        // stored, loads the built-in script.
        assertTrue(activity.fab.performClick());
        assertEquals("yes", prefs().getString("isDarkModeOn", null));
        assertEquals(MainActivity.darkModeScript, Shadows.shadowOf(activity.webView).getLastLoadedUrl());
        assertTrue(activity.fab.performClick());
        assertEquals("no", prefs().getString("isDarkModeOn", null));
        assertEquals(activity.lightModeScript, Shadows.shadowOf(activity.webView).getLastLoadedUrl());
    }
}
