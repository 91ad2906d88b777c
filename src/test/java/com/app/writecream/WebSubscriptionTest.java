/*
 * Robolectric tests for how MainActivity ties the web upgrade and dashboard pages to Play Billing
 * subscriptions. start builds an unsubscribed MainActivity and keeps its controller. Tests call
 * the WebViewClient's onPageFinished and shouldOverrideUrlLoading with proxy requests, then idle
 * the main looper so posted billing callbacks run. BillingClient.setPaysForTest decides whether
 * the next purchase succeeds, and the static flag is reset to false before every test. Results are
 * read from the WebView's last loaded URL or evaluated script, from toasts and from the
 * "isSubscribed" flag in "MyPref".
 */
package com.app.writecream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.billing.MainBillingListener;
import com.android.billingclient.api.Purchase;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebSubscriptionTest {
    /**
     * Finishing UPGRADE or DASH triggers billing work; FINISH and CANCEL are loaded after a
     * purchase succeeds or fails; MONTHLY and YEARLY are the payment links the client intercepts.
     */
    static final String HOST = "https://app.penmark.example/", UPGRADE = HOST + "upgrade-bf", DASH = HOST + "dashboard",
            FINISH = HOST + "payment-finish-google-android", CANCEL = HOST + "paycancel-route",
            MONTHLY = "https://buy.stripe.com/MONTHLY_PAYMENT_LINK_ID", YEARLY = "https://buy.stripe.com/YEARLY_PAYMENT_LINK_ID";
    ActivityController<MainActivity> controller;

    @Before
    public void unpaid() {
        BillingClient.setPaysForTest(false);
    }

    MainActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("isSubscribed", false);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Runs whatever setup posted to the main looper before the test uses the activity.
        idle();
        return controller.get();
    }

    static void idle() { ShadowLooper.idleMainLooper(); }

    static WebViewClient client(MainActivity a) { return Shadows.shadowOf(a.webView).getWebViewClient(); }

    static WebResourceRequest request(String url) {
        // Every proxy method returns the parsed url, so getUrl() reports it.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (p, m, x) -> Uri.parse(url));
    }

    static SharedPreferences prefs() { return RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE); }

    static String last(MainActivity a) { return Shadows.shadowOf(a.webView).getLastLoadedUrl(); }

    // Upgrade page, then a paid monthly link: the stand-in owns a purchase
    static void buyMonthly(MainActivity a) {
        BillingClient.setPaysForTest(true);
        // The upgrade page must finish first so product details exist; otherwise the link only
        // toasts that billing is not ready.
        client(a).onPageFinished(a.webView, UPGRADE);
        idle();
        assertTrue(client(a).shouldOverrideUrlLoading(a.webView, request(MONTHLY)));
        idle();
    }

    @Test
    public void savedThemeStillRunsUpgradeAndDashboardBranches() {
        // Both saved theme values must still load subscription details and evaluate the dashboard
        // script.
        for (String theme : new String[]{"yes", "no"}) {
            prefs().edit().putString("isDarkModeOn", theme).commit();
            MainActivity a = start();
            buyMonthly(a);
            assertNotNull(theme, a.subscriptionDetails);
            client(a).onPageFinished(a.webView, DASH);
            idle();
            assertNotNull(theme, Shadows.shadowOf(a.webView).getLastEvaluatedJavascript());
        }
    }

    @Test
    public void upgradePageQueriesProductAndWritesPlanPrices() {
        MainActivity a = start();
        WebViewClient c = client(a);
        List<String> loaded = new ArrayList<>();
        // The client was read before the swap, so onPageFinished gets the recording view, and
        // every script it writes lands in loaded.
        a.webView = new WebView(a) {
            @Override
            public void loadUrl(String url) {
                loaded.add(url);
            }
        };
        c.onPageFinished(a.webView, UPGRADE);
        idle();
        assertEquals("unlimited9", a.subscriptionDetails.productId);
        // The boolean picks the offer: true gives the monthly base offer token, false the yearly
        // one.
        assertEquals("unlimited9-baseunlimited9-offer", ((com.android.billingclient.api.BillingFlowParams.ProductDetailsParams) MainActivity.buildBillingParams(a.subscriptionDetails, true).get(0)).offerToken);
        assertEquals("unlimited9-yearly90-offer", ((com.android.billingclient.api.BillingFlowParams.ProductDetailsParams) MainActivity.buildBillingParams(a.subscriptionDetails, false).get(0)).offerToken);
        String js = "javascript:(function() { var price = document.getElementById('%s'); if (price !== null) { price.innerText = \"%s\"; } })()";
        assertTrue(loaded.contains(String.format(js, "monthly-price", "$9.00")));
        assertTrue(loaded.contains(String.format(js, "yearly-price", "$90.00")));
    }

    @Test
    public void paymentLinkLaunchesBillingFlowAndSettlesResult() throws InterruptedException {
        MainActivity a = start();
        WebViewClient c = client(a);
        // Before the upgrade page loads details, the link is still consumed but only toasts.
        assertTrue(c.shouldOverrideUrlLoading(a.webView, request(YEARLY)));
        assertEquals("Billing is not ready yet", ShadowToast.getTextOfLatestToast());
        c.onPageFinished(a.webView, UPGRADE);
        idle();
        for (String link : new String[]{MONTHLY, YEARLY}) {
            BillingClient.setPaysForTest(false);
            // Each round starts unsubscribed: an unpaid purchase leaves UPGRADE loaded and
            // isSubscribed false, and a paid one loads FINISH, stores true and toasts.
            prefs().edit().clear().commit();
            a.webView.loadUrl(UPGRADE);
            assertTrue(c.shouldOverrideUrlLoading(a.webView, request(link)));
            idle();
            assertEquals(UPGRADE, last(a));
            assertFalse(prefs().getBoolean("isSubscribed", false));
            BillingClient.setPaysForTest(true);
            assertTrue(c.shouldOverrideUrlLoading(a.webView, request(link)));
            idle();
            assertEquals(link, FINISH, last(a));
            assertTrue(prefs().getBoolean("isSubscribed", false));
            assertEquals("Subscription Completed", ShadowToast.getTextOfLatestToast());
        }
        AcknowledgePurchaseParams query = new AcknowledgePurchaseParams();
        query.value = "subs";
        List<Purchase> owned = new ArrayList<>();
        // Querying owned subscriptions proves the successful flow acknowledged its purchase.
        a.billingClient.queryPurchasesAsync(query, (r, list) -> owned.addAll(list));
        idle();
        assertTrue(owned.get(0).isAcknowledged());

        for (int code : new int[]{1, 6}) {
            a.webView.loadUrl(UPGRADE);
            // Result codes 1 and 6 both load CANCEL and toast "Subscription Failed".
            new MainBillingListener(a).onPurchaseLoad(new BillingResult(code));
            assertEquals(CANCEL, last(a));
            assertEquals("Subscription Failed", ShadowToast.getTextOfLatestToast());
        }
        prefs().edit().clear().commit();
        Runnable[] calls = {a::onSubscriptionFailed, a::onSubscriptionSuccess};
        for (int i = 0; i < 2; i++) {
            a.webView.loadUrl(UPGRADE);
            // Each callback runs on another thread, and the test idles the main looper after join,
            // covering UI work posted back to the main thread.
            Thread thread = new Thread(calls[i]);
            thread.start();
            thread.join();
            idle();
            assertEquals(i == 0 ? CANCEL : FINISH, last(a));
            assertEquals(i == 1, prefs().getBoolean("isSubscribed", false));
        }
    }

    @Test
    public void dashboardChecksPageAndFallsBackToPaymentFinish() {
        MainActivity a = start();
        ShadowWebView web = Shadows.shadowOf(a.webView);
        client(a).onPageFinished(a.webView, DASH);
        idle();
        // With no known subscription, the dashboard evaluates nothing.
        assertNull(web.getLastEvaluatedJavascript());
        buyMonthly(a);
        // Clearing prefs makes isSubscribed false again, so the dashboard runs the
        // window.isUnlimited check.
        prefs().edit().clear().commit();
        client(a).onPageFinished(a.webView, DASH);
        idle();
        String page = last(a);
        assertEquals("(function() { return window.isUnlimited === true; })()", web.getLastEvaluatedJavascript());
        ValueCallback<String> check = web.getLastEvaluatedJavascriptCallback();
        // "true" stores the subscription and leaves the page alone after 30 seconds; "false" loads
        // FINISH 30 seconds later, so there is no change at 29 seconds.
        check.onReceiveValue("true");
        assertTrue(prefs().getBoolean("isSubscribed", false));
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals(page, last(a));
        check.onReceiveValue("false");
        ShadowLooper.idleMainLooper(29, TimeUnit.SECONDS);
        assertEquals(page, last(a));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(FINISH, last(a));
        a.webView.loadUrl(DASH);
        // A "null" answer followed by destroying the activity leaves DASH as the last page after
        // 30 seconds.
        check.onReceiveValue("null");
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals(DASH, last(a));
    }
}
