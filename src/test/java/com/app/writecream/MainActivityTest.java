package com.app.writecream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static Intent nextScreen(android.app.Activity activity) {
        ShadowActivity shadow = Shadows.shadowOf(activity);
        for (Intent next; (next = shadow.getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null) return next;
        }
        return null;
    }

    @Test
    public void firstStartLoadsSignupAndOpensSubscriptionScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("https://app.penmark.example/signup?swap_head=Get%20Started&ad_ref=Android&gr_pk=jOo&gr_uid=p10",
                Shadows.shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals(View.INVISIBLE, activity.retryButton.getVisibility());
        assertEquals(BillingActivity.class.getName(), nextScreen(activity).getComponent().getClassName());
    }

    @Test
    public void storedSubscriptionOrExtraSkipsSubscriptionScreen() {
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().putBoolean("isSubscribed", true).commit();
        assertNull(nextScreen(Robolectric.buildActivity(MainActivity.class).setup().get()));
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().clear().commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("isSubscribed", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertNull(nextScreen(activity));
        assertTrue(Shadows.shadowOf(activity.webView).getLastLoadedUrl().endsWith("/payment-finish-google-android"));
    }
}
