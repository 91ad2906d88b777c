/*
 * Robolectric tests for the subscription screen against the test BillingClient, whose
 * setPaysForTest switch decides whether a purchase goes through. Each test opens the activity and
 * drains the main looper so posted billing callbacks run. It then clicks views or feeds results to
 * purchaseUpdateListener and checks prices, toasts, the isSubscribed preference and the
 * MainActivity intent that follows. The @Before hook sets the switch back to not paying because it
 * is set through a static call and would otherwise carry into the next test.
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
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.android.billingclient.api.Purchase;

import java.util.Collections;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BillingActivityTest {

    @Before
    public void unpaid() {
        BillingClient.setPaysForTest(false);
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
    }

    /**
     * setup runs create, start and resume; idling the looper afterwards lets the connection and
     * product query finish before a test reads prices.
     */
    static BillingActivity open() {
        BillingActivity activity = Robolectric.buildActivity(BillingActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static void click(BillingActivity activity, int id) {
        assertTrue(activity.findViewById(id).performClick());
        ShadowLooper.idleMainLooper();
    }

    /**
     * The extra's fallback is the opposite of the expected value, so a missing extra fails the
     * check instead of passing by default.
     */
    static void assertMain(BillingActivity activity, boolean subscribed) {
        Intent next = MainActivityTest.nextScreen(activity);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(subscribed, next.getBooleanExtra("isSubscribed", !subscribed));
        assertTrue(activity.isFinishing());
    }

    /**
     * Reads the solid fill of a card's GradientDrawable background, which is how the selected card
     * is told apart.
     */
    static int cardColor(View card) {
        return ((GradientDrawable) card.getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void opensEdgeToEdgeWithoutActionBarAndShowsStorePrices() {
        BillingActivity activity = open();
        assertEquals(Color.TRANSPARENT, activity.getWindow().getStatusBarColor());
        assertFalse(activity.getSupportActionBar().isShowing());
        assertTrue(activity.billingClient.isReady());
        // The product and both prices come from the test client's details, written by
        // BillingConnectionListener's query and BillingUiTask mode 3.
        assertEquals("unlimited9", activity.productDetails.productId);
        assertEquals("$9.00", activity.monthlyPlanPrice.getText().toString());
        assertEquals("$90.00", activity.yearlyPlanPrice.getText().toString());
    }

    @Test
    public void planCardsSwitchActiveCardInfoAndChosenPlan() {
        BillingActivity activity = open();
        click(activity, R.id.yearly_plan_card);
        // The chosen card is tinted 0xFFDDE2FF and the other is reset to white.
        assertEquals(0xFFDDE2FF, cardColor(activity.yearlyPlanCard));
        assertEquals(Color.WHITE, cardColor(activity.monthlyPlanCard));
        assertTrue(activity.subscriptionInfoText.getText().toString().contains("every 1 Year"));
        assertFalse(activity.monthlySelected);
        // The yearly choice maps to the offer for the yearly90 base plan and the monthly one to
        // baseunlimited9.
        assertEquals("unlimited9-yearly90-offer", ((BillingFlowParams.ProductDetailsParams) BillingActivity
                .buildBillingParams(activity.productDetails, activity.monthlySelected).get(0)).offerToken);

        click(activity, R.id.monthly_plan_card);
        assertEquals(0xFFDDE2FF, cardColor(activity.monthlyPlanCard));
        assertEquals(Color.WHITE, cardColor(activity.yearlyPlanCard));
        assertTrue(activity.subscriptionInfoText.getText().toString().contains("every 1 Month"));
        assertTrue(activity.monthlySelected);
        assertEquals("unlimited9-baseunlimited9-offer", ((BillingFlowParams.ProductDetailsParams) BillingActivity
                .buildBillingParams(activity.productDetails, activity.monthlySelected).get(0)).offerToken);
    }

    @Test
    public void continueBuysOnlyWhenTheStorePaysThenAcknowledgesAndOpensMain() {
        BillingActivity activity = open();
        // While the client does not pay, continue neither records a subscription nor leaves the
        // screen.
        click(activity, R.id.continue_button);
        assertNull(MainActivityTest.nextScreen(activity));
        assertFalse(activity.isFinishing());
        assertFalse(prefs().contains("isSubscribed"));

        // Once the client pays, buying the yearly plan stores isSubscribed, shows the completion
        // toast and opens MainActivity with the extra true.
        BillingClient.setPaysForTest(true);
        click(activity, R.id.yearly_plan_card);
        click(activity, R.id.continue_button);
        assertTrue(prefs().getBoolean("isSubscribed", false));
        assertEquals("Subscription Completed", ShadowToast.getTextOfLatestToast());
        assertMain(activity, true);
    }

    @Test
    public void storeAnswersGiveFailureOrMessages() {
        // Codes 1 and 6 both count as failure and still move on to MainActivity, unsubscribed.
        for (int code : new int[] {1, 6}) {
            BillingActivity activity = open();
            activity.purchaseUpdateListener.onPurchaseLoad(new BillingResult(code));
            assertEquals("Subscription Failed", ShadowToast.getTextOfLatestToast());
            assertMain(activity, false);
        }
        BillingActivity activity = open();
        // A pending purchase opens no screen.
        activity.purchaseUpdateListener.onPurchasesUpdated(new BillingResult(0),
                Collections.singletonList(new Purchase("t", Purchase.PurchaseState.PENDING, true)));
        ShadowLooper.idleMainLooper();
        assertNull(MainActivityTest.nextScreen(activity));
        // Codes 3, 12 and 2 each show their own message and keep the screen open.
        int[] codes = {3, 12, 2};
        String[] messages = {"Subscription Unavailable", "Network Error", "Something Went Wrong 2"};
        for (int i = 0; i < codes.length; i++) {
            activity.purchaseUpdateListener.onPurchasesUpdated(new BillingResult(codes[i]), null);
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
        }
        assertFalse(activity.isFinishing());
        // Code 7 is taken as already owned: it records the subscription and finishes the screen.
        activity.purchaseUpdateListener.onPurchasesUpdated(new BillingResult(7), null);
        assertEquals("Already Subscribed", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs().getBoolean("isSubscribed", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void restoreSucceedsOnlyWithAnOwnedSubscription() {
        BillingActivity activity = open();
        click(activity, R.id.restore_button);
        assertEquals("No subscription found", ShadowToast.getTextOfLatestToast());
        assertNull(MainActivityTest.nextScreen(activity));

        BillingClient.setPaysForTest(true);
        click(activity, R.id.continue_button);
        // Clearing preferences after the purchase leaves the reopened screen to learn of the
        // subscription only through the store during restore.
        prefs().edit().clear().commit();
        activity = open();
        click(activity, R.id.restore_button);
        assertTrue(prefs().getBoolean("isSubscribed", false));
        assertMain(activity, true);
    }

    @Test
    public void notReadyClientToastsAndCloseGoesBack() {
        // create() alone leaves the client unready, so both buttons answer with not-ready toasts,
        // each worded differently.
        BillingActivity activity = Robolectric.buildActivity(BillingActivity.class).create().get();
        assertFalse(activity.billingClient.isReady());
        assertTrue(activity.findViewById(R.id.continue_button).performClick());
        assertEquals("Billing is not ready yet", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.restore_button).performClick());
        assertEquals("Billing Client is not ready yet", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.closeButton.performClick());
        assertTrue(activity.isFinishing());
    }
}
