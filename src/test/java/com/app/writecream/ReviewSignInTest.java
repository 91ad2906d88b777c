/*
 * Robolectric tests for MainActivity's handling of store links, its Google sign-in options and the
 * sign-in result. Each test builds a MainActivity and drives its WebViewClient or activity-result
 * registry directly. It then checks what the WebView last loaded, which activities were started
 * and what was written to the "MyPref" preferences. The helpers read Robolectric shadows of the
 * activity and its WebView. Started intents come from a queue that next consumes, so tests drain
 * it before asserting on new intents.
 */
package com.app.writecream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebResourceRequest;

import androidx.activity.result.ActivityResultRegistry;

import app.billing.MainActivityCallback;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Status;
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ReviewSignInTest {
    /**
     * The store listing address that openStoreLink hands to the WebViewClient; the browser
     * registered later resolves exactly this address.
     */
    static final String WEB = "https://play.google.com/store/apps/details?id=com.app.writecream";
    Application app;
    SharedPreferences prefs;

    @Before
    public void setUp() {
        com.android.billingclient.api.BillingClient.setPaysForTest(false);
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
    }

    /**
     * The last URL passed to the activity's webView, as recorded by its shadow.
     */
    static String last(MainActivity a) {
        return shadowOf(a.webView).getLastLoadedUrl();
    }

    /**
     * Each call removes one intent from the shadow's queue of started activities and returns null
     * once the queue is empty.
     */
    static Intent next(MainActivity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    static boolean openStoreLink(MainActivity a) {
        // Every method of the proxy returns the WEB Uri, so getUrl() reports the store address; a
        // method with another return type would throw ClassCastException.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(ReviewSignInTest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (p, m, args) -> Uri.parse(WEB));
        // True means the client handled the link itself instead of letting the WebView load it.
        return shadowOf(a.webView).getWebViewClient().shouldOverrideUrlLoading(a.webView, request);
    }

    @Test
    public void storeLinkAsksForReviewThenOpensStoreListing() {
        // The loop that follows discards every intent started during setup, so later next calls
        // see only what the store link caused.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        while (next(a) != null) ;
        // Kept to prove at the end that the store link never navigates the WebView away from this
        // page.
        String page = last(a);
        // A review time 31 days old makes the first store link ask for an in-app review; the check
        // after the call proves the stored time moved forward by at least those 31 days.
        long old = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(31);
        prefs.edit().putLong("savedReviewDateTime", old).commit();
        assertTrue(openStoreLink(a));
        long stored = prefs.getLong("savedReviewDateTime", 0);
        assertTrue(stored - old >= TimeUnit.DAYS.toMillis(31));
        // Runs the posted review work, which starts PlayCoreDialogWrapperActivity with a
        // result_receiver extra and nothing else.
        ShadowLooper.idleMainLooper();
        Intent dialog = next(a);
        assertEquals(PlayCoreDialogWrapperActivity.class.getName(), dialog.getComponent().getClassName());
        assertNotNull(dialog.getParcelableExtra("result_receiver"));
        assertNull(next(a));

        assertTrue(openStoreLink(a));
        ShadowLooper.idleMainLooper();
        assertEquals("market://details?id=com.app.writecream", next(a).getDataString());
        assertNull(next(a));
        assertEquals(stored, prefs.getLong("savedReviewDateTime", 0));

        // With checkActivities(true), an intent that no activity resolves cannot start; only the
        // https listing has a handler, so the link opens WEB and the WebView keeps its page.
        shadowOf(app).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.browser";
        browser.activityInfo.name = "org.browser.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(WEB)), browser);
        assertTrue(openStoreLink(a));
        assertEquals(WEB, next(a).getDataString());
        assertEquals(page, last(a));

        // A ReviewTask failed with status code -1 goes straight to onReviewInfoReady, which only
        // logs the code under the MainActivity tag and starts no activity.
        tasks.ReviewTask failed = new tasks.ReviewTask();
        failed.setException(new reviewmanager.ReviewErrorException(new Status(-1, null, null, null)));
        new MainActivityCallback(0, a, new review.ReviewRequestHolder()).onReviewInfoReady(failed);
        assertTrue(ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(l -> l.msg.equals("showInAppReview: Error: -1")));
        assertNull(next(a));
    }

    static void useServerClientId(String id) {
        // DEFAULT_SIGN_IN is static, so callers must restore the previous value, as the finally
        // block in signInOptionsRejectAnotherServerClientId does.
        GoogleSignInOptions.DEFAULT_SIGN_IN = new GoogleSignInOptions(3, new ArrayList<>(), null, false, false, false, id, null, null, null);
    }

    @Test
    public void signInOptionsRejectAnotherServerClientId() {
        GoogleSignInOptions saved = GoogleSignInOptions.DEFAULT_SIGN_IN;
        String id = app.getString(R.string.oauth_client_id);
        try {
            // The id from R.string.oauth_client_id lets the activity build; the "1-" prefix makes
            // a different id, and setup then fails with the checked IllegalArgumentException.
            useServerClientId(id);
            assertNotNull(Robolectric.buildActivity(MainActivity.class).setup().get().drawerLayout);
            useServerClientId("1-" + id);
            try {
                Robolectric.buildActivity(MainActivity.class).setup();
                fail();
            } catch (IllegalArgumentException e) {
                assertEquals("two different server client ids provided", e.getMessage());
            }
        } finally {
            GoogleSignInOptions.DEFAULT_SIGN_IN = saved;
        }
    }

    // As the host does: a result for the registered key arrives while stopped and is handed over at the next start.
    static void deliver(ActivityController<MainActivity> c, Intent data) {
        // The saved registry state holds parallel lists of keys and request codes; the index of
        // "activity_rq#0" among the keys picks its request code.
        ActivityResultRegistry registry = c.get().getActivityResultRegistry();
        Bundle state = new Bundle();
        registry.onSaveInstanceState(state);
        int i = state.getStringArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_KEYS").indexOf("activity_rq#0");
        int rc = state.getIntegerArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_RCS").get(i);
        // Once the activity is stopped, the registry keeps a dispatched result pending and hands
        // it to the launcher's callback when restart brings the activity back to started.
        c.pause().stop();
        assertTrue(registry.dispatchResult(rc, Activity.RESULT_OK, data));
        c.restart().resume();
    }

    @Test
    public void signInResultLoadsCallbackUrlOnlyForAnAccount() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // Baseline page: a null intent, a success status without an account and a status with code
        // 12501 must all leave it loaded.
        String page = last(c.get());
        deliver(c, null);
        deliver(c, new Intent().putExtra("googleSignInStatus", Status.RESULT_SUCCESS));
        deliver(c, new Intent().putExtra("googleSignInStatus", new Status(12501, null, null, null)));
        assertEquals(page, last(c.get()));
        // Only an intent carrying a GoogleSignInAccount makes the activity load the callback URL,
        // which has the id token and email as query parameters.
        deliver(c, new Intent().putExtra("googleSignInAccount", new GoogleSignInAccount("tok1", "ann@mail.example")));
        assertEquals("https://app.penmark.example/auth/google-android/callback?idToken=tok1&email=ann@mail.example", last(c.get()));
    }
}
