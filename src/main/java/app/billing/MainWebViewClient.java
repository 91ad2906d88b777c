/*
 * Drives the main WebView. On each page load it shows or hides a preloader overlay, reapplies the
 * saved light or dark theme script, and injects URL-specific JavaScript such as login autofill and
 * download-link rewriting. It also starts billing queries on the upgrade and dashboard pages. It
 * intercepts navigation to payment links and store links, handing them to a billing UI task or to
 * the in-app review flow. State is shared through the activity's fields and the MyPref
 * SharedPreferences file, which holds the theme flag, saved credentials and the last review time.
 */
package app.billing;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.app.writecream.MainActivity;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import billing.BillingLogger;
import billing.ProductItem;
import billing.ProductQueryParams;
import billingquery.ProductQueryBuilder;
import review.ReviewRequestHolder;
import reviewerrors.ReviewErrorCodes;
import reviewmanager.InAppReviewManager;
import reviewmanager.ReviewErrorException;
import reviewservice.ReviewBinderTask;
import reviewservice.ReviewService;
import reviewservice.ReviewServiceCallTask;
import tasks.OnCompleteListenerWrapper;
import tasks.ReviewTask;
import tasks.TaskExecutors;
import tasks.TaskSource;

public final class MainWebViewClient extends WebViewClient {
    /**
     * Owner of the WebView, preloader overlay, theme scripts and billing client; every callback
     * reaches them through this field.
     */
    public final MainActivity activity;

    public MainWebViewClient(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal.
    private static String escapeJsString(String value) {
        // Backslashes must be escaped first, or the backslash added before a quote would itself be
        // doubled: O'Brien must become O\'Brien, not O\\'Brien. Newlines and carriage returns are
        // escaped because a raw line break ends a JavaScript string literal.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    // Whether the URL is an https page served from the app's own domain.
    private static boolean isAppDomain(String url) {
        // Only https URLs pass. The host must equal the app domain or end with a dot followed by
        // it, so a host that merely ends with the same letters without the dot is rejected.
        // Lowercasing with Locale.ROOT keeps the comparison independent of the device language.
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host == null || !"https".equalsIgnoreCase(uri.getScheme())) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("penmark.example") || host.endsWith(".penmark.example");
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        MainActivity mainActivity = this.activity;
        // Hides the overlay that onPageStarted made visible.
        mainActivity.preloaderOverlay.setVisibility(View.GONE);
        mainActivity.webView.requestFocus();

        Log.d("MainActivity", "onPageFinished: " + url);

        // Uses a plain substring test on the domain word rather than isAppDomain, so any URL
        // containing that word gets the onclick rewrite script.
        if (url.contains("penmark")) {
            String modifiedJavaScriptCode = ImageDownloadScripts.modifyOnClick();
            mainActivity.webView.loadUrl(modifiedJavaScriptCode);
        }

        // On signup, register, login and sign-in pages of the app domain, a click handler on the
        // submit button passes the typed email and password to the page's MyInterfaceName
        // JavaScript interface.
        if (isAppDomain(url) && (url.contains("signup") || url.contains("register") || url.contains("login") || url.contains("signin"))) {
            String javascriptCode = "javascript:(function() { document.querySelector('.button.full-width.button-sliding-icon').addEventListener('click', function() {"
                    + "   var email = document.getElementById('emailaddress').value;"
                    + "   var password = document.getElementById('password').value;"
                    + "   MyInterfaceName.saveCredentials(email, password);" // Pass email and password to Android
                    + "});})()";
            mainActivity.webView.loadUrl(javascriptCode);
        }


        if (isAppDomain(url) && (url.contains("login") || url.contains("signin"))) {
            // Autofill runs only when both saved values are non-empty. Both pass through
            // escapeJsString, so a quote or line break in a password cannot end the injected
            // string early.
            SharedPreferences savedCredentials = mainActivity.getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
            String email = savedCredentials.getString("savedEmail", "");
            String password = savedCredentials.getString("savedPassword", "");

            if (!email.isEmpty() && !password.isEmpty()) {
                String javascriptCode = "javascript:(function() { document.getElementById('emailaddress').value = '" + escapeJsString(email) + "';"
                        + "document.getElementById('password').value = '" + escapeJsString(password) + "';"
                        + "})()";
                mainActivity.webView.loadUrl(javascriptCode);
            }
        }

        // The image-page script re-arms itself every second with setTimeout for as long as the
        // page stays open, so images that appear later are also handled. For each of image_one to
        // image_six that exists, sibling links lose their onclick and get a download attribute
        // plus an href set to that image's src. The return skips the theme and billing steps below
        // for these pages.
        if (url.contains("penmark") && url.contains("image")) {
            Log.e("BSD", "Blob download in JSInterface");

            String s = "javascript: console.log('start');" +
                    "function foo() {" +
                    "if (document.getElementById('image_one') !== null) {" +
                    "console.log('zero start');" +
                    "var image_one = document.getElementById('image_one');" +
                    "var divParent = image_one.parentElement;" +
                    "const collection = divParent.children;" +
                    "console.log('zero start 2');" +
                    "console.log(collection.length);" +
                    "for (let i = 0; i < collection.length; i++) {" +
                    "console.log(collection[i].tagName);" +
                    "if(collection[i].tagName == 'A') {" +
                    "console.log('zero start 3');" +
                    "collection[i].removeAttribute('onclick');" +
                    "collection[i].setAttribute('download', 'image_one');" +
                    "collection[i].setAttribute('href', image_one.src);" +
                    "}" +
                    "}" +
                    "console.log('zero end');" +
                    "}" +
                    "if (document.getElementById('image_two') !== null) {" +
                    "console.log('one start');" +
                    "var image_two = document.getElementById('image_two');" +
                    "var divParent = image_two.parentElement;" +
                    "const collection = divParent.children;" +
                    "for (let i = 0; i < collection.length; i++) {" +
                    "if(collection[i].tagName == 'A') {" +
                    "console.log('one start 3');" +
                    "collection[i].removeAttribute('onclick');" +
                    "collection[i].setAttribute('download', 'image_two');" +
                    "collection[i].setAttribute('href', image_two.src);" +
                    "}" +
                    "}" +
                    "console.log('one end');" +
                    "}" +
                    "if (document.getElementById('image_three') !== null) {" +
                    "console.log('two start');" +
                    "var image_three = document.getElementById('image_three');" +
                    "var divParent = image_three.parentElement;" +
                    "const collection = divParent.children;" +
                    "for (let i = 0; i < collection.length; i++) {" +
                    "if(collection[i].tagName == 'A' ) {" +
                    "console.log('two start 3');" +
                    "collection[i].removeAttribute('onclick');" +
                    "collection[i].setAttribute('download', 'image_three');" +
                    "collection[i].setAttribute('href', image_three.src);" +
                    "}" +
                    "}" +
                    "console.log('two end');" +
                    "}" +
                    "if (document.getElementById('image_four') !== null) {" +
                    "console.log('three start');" +
                    "var image_four = document.getElementById('image_four');" +
                    "var divParent = image_four.parentElement;" +
                    "const collection = divParent.children;" +
                    "for (let i = 0; i < collection.length; i++) {" +
                    "if(collection[i].tagName == 'A') {" +
                    "console.log('three start 3');" +
                    "collection[i].removeAttribute('onclick');" +
                    "collection[i].setAttribute('download', 'image_four');" +
                    "collection[i].setAttribute('href', image_four.src);" +
                    "}" +
                    "}" +
                    "console.log('three end');" +
                    "}" +
                    "if (document.getElementById('image_five') !== null) {" +
                    "console.log('four start');" +
                    "var image_five = document.getElementById('image_five');" +
                    "var divParent = image_five.parentElement;" +
                    "const collection = divParent.children;" +
                    "for (let i = 0; i < collection.length; i++) {" +
                    "if(collection[i].tagName == 'A') {" +
                    "console.log('four start 3');" +
                    "collection[i].removeAttribute('onclick');" +
                    "collection[i].setAttribute('download', 'image_five');" +
                    "collection[i].setAttribute('href', image_five.src);" +
                    "}" +
                    "}" +
                    "console.log('four end');" +
                    "}" +
                    "if (document.getElementById('image_six') !== null) {" +
                    "console.log('five start');" +
                    "var image_six = document.getElementById('image_six');" +
                    "var divParent = image_six.parentElement;" +
                    "const collection = divParent.children;" +
                    "for (let i = 0; i < collection.length; i++) {" +
                    "if(collection[i].tagName == 'A' ) {" +
                    "console.log('five start 3');" +
                    "collection[i].removeAttribute('onclick');" +
                    "collection[i].setAttribute('download', 'image_six');" +
                    "collection[i].setAttribute('href', image_six.src);" +
                    "}" +
                    "}" +
                    "console.log('five end');" +
                    "}" +
                    "setTimeout(foo, 1000);" +
                    "}" +
                    "foo();" +
                    "console.log('end');";


            mainActivity.webView.loadUrl(s);
            return;
        }

        // Art pages apply the same idea to image_one only, but look for links among the children
        // of the second child of the image's grandparent. A URL containing both 'image' and 'art'
        // never gets here, because the branch above returns first.
        if (url.contains("penmark") && url.contains("art")) {
            Log.e("BSD", "Blob download in JSInterface");

            String s = "javascript: console.log('start');" +
                    "function goo() {" +
                    "if (document.getElementById('image_one') !== null) {" +
                    "console.log('zero start');" +
                    "var image_one = document.getElementById('image_one');" +
                    "var image_one_parent_div = image_one.parentElement;" +
                    "var divParent = image_one_parent_div.parentElement;" +
                    "const collection = divParent.children;" +
                    "console.log('zero start 2');" +
                    "console.log(collection.length);" +
                    "const collectionTwo = collection[1].children;" +
                    "console.log('zero start 2');" +
                    "console.log(collectionTwo.length);" +
                    "for (let i = 0; i < collectionTwo.length; i++) {" +
                    "console.log(collectionTwo[i].tagName);" +
                    "if(collectionTwo[i].tagName == 'A') {" +
                    "console.log('zero start 3');" +
                    "collectionTwo[i].removeAttribute('onclick');" +
                    "collectionTwo[i].setAttribute('download', 'image_one');" +
                    "collectionTwo[i].setAttribute('href', image_one.src);" +
                    "}" +
                    "}" +
                    "console.log('zero end');" +
                    "}" +
                    "setTimeout(goo, 1000);" +
                    "}" +
                    "goo();" +
                    "console.log('end');";

            mainActivity.webView.loadUrl(s);
            return;
        }

        // The theme is reapplied after every load because an injected script only affects the
        // current document. 'yes' and 'no' each pick a script; any other value, including the
        // 'NULL' default when nothing is saved, leaves the page and the app theme unchanged. A
        // saved darkModeJS string overrides the activity's built-in dark script.
        SharedPreferences sharedPrefs = mainActivity.getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        String savedTag = sharedPrefs.getString("isDarkModeOn", "NULL");
        String darkScript = sharedPrefs.getString("darkModeJS", mainActivity.darkModeScript);
        if (savedTag.equals("yes")) {
            mainActivity.webView.loadUrl(darkScript);
            mainActivity.applyDarkTheme();
        } else if (savedTag.equals("no")) {
            mainActivity.webView.loadUrl(mainActivity.lightModeScript);
            mainActivity.applyLightTheme();
        }


        // Upgrade page: asks the billing client for the details of one subscription product, with
        // results delivered to MainBillingListener. The return skips the dashboard check.
        if (url.contains("upgrade-bf")) {
            Log.d("MainActivity", "onPageFinished: upgrade page");

            Log.d("MainActivity", "startInAppPurchase: IAP Initialize");

            // Single-product, unmodifiable list for the product details query
            ProductItem productItem = new ProductItem();
            productItem.productId = "unlimited9";
            productItem.productType = "subs";
            Object[] products = {productItem.build()};
            ArrayList<Object> productItems = new ArrayList<>(1);
            Object product = products[0];
            Objects.requireNonNull(product);
            productItems.add(product);
            List productList = Collections.unmodifiableList(productItems);

            ProductQueryBuilder queryBuilder = new ProductQueryBuilder();
            // The exception below is thrown only when the builder holds no list at all.
            queryBuilder.setProductList(productList);
            if (queryBuilder.productList == null) {
                throw new IllegalArgumentException("Product list must be set to a non empty list.");
            }
            ProductQueryParams queryProductDetailsParams = new ProductQueryParams(queryBuilder);

            mainActivity.billingClient.queryProductDetailsAsync(
                    queryProductDetailsParams, new MainBillingListener(mainActivity));
            return;
        }

        // Dashboard page: if the billing client reports subscription support, subscription
        // purchase history is queried with the same listener type. Any exception from the billing
        // calls is logged and swallowed, so the page callback still completes.
        if (url.contains("dashboard")) {
            Log.d("MainActivity", "onPageFinished: dashboard page");
            try {
                if (mainActivity.billingClient.isSubscriptionSupported()) {
                    // Query for subscription purchases
                    BillingLogger queryParams = new BillingLogger();
                    queryParams.productType = "subs";

                    mainActivity.billingClient.queryPurchaseHistory(queryParams, new MainBillingListener(mainActivity));
                }
            } catch (Exception e) {
                Log.e("MainActivity", "checkUserSubscribed: ", e);
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        // Persists cookies when the exact dashboard URL starts loading; a variant with a query
        // string or a trailing slash does not match.
        if (url.equals("https://app.penmark.example/dashboard")) {
            android.webkit.CookieManager.getInstance().flush();
        }
        MainActivity mainActivity = this.activity;
        // Any URL containing 'cloudfront' is also enqueued as a PNG download with the WebView's
        // cookies. This callback cannot cancel navigation, so the WebView still loads the URL as
        // well.
        if (url.contains("cloudfront")) {
            String cookie = CookieManager.getInstance().getCookie(url);
            DownloadManager.Request request = (new DownloadManager.Request(Uri.parse(url))).setMimeType("image/png").addRequestHeader("cookie", cookie).addRequestHeader("User-Agent", "Android Webview").setDescription("Downloading file...").setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, (String) null, (String) null)).setNotificationVisibility(0).setNotificationVisibility(1).setAllowedOverMetered(true).setAllowedOverRoaming(true);
            ((DownloadManager) mainActivity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);

            Toast.makeText(mainActivity, "Image saved in Internal Storage/Downloads", Toast.LENGTH_SHORT).show();
        }

        // The overlay color follows the saved theme; unlike the script choice below, any value
        // other than 'yes' gives white.
        SharedPreferences sharedPrefs = mainActivity.getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        String savedTag = sharedPrefs.getString("isDarkModeOn", "NULL");
        if (savedTag.equals("yes")) {
            mainActivity.preloaderOverlay.setBackgroundColor(-16777216);  // Set black color
        } else {
            mainActivity.preloaderOverlay.setBackgroundColor(-1);  // Set white color
        }
        mainActivity.preloaderOverlay.setVisibility(View.VISIBLE);

        // The theme script is injected at page start as well, using the same rules as
        // onPageFinished.
        String darkScript = sharedPrefs.getString("darkModeJS", mainActivity.darkModeScript);
        if (savedTag.equals("yes")) {
            mainActivity.webView.loadUrl(darkScript);
            mainActivity.applyDarkTheme();
        } else if (savedTag.equals("no")) {
            mainActivity.webView.loadUrl(mainActivity.lightModeScript);
            mainActivity.applyLightTheme();
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        // Returning true means this method handled the URL and the WebView stays put; returning
        // false lets the WebView load it.
        final String webUrl = request.getUrl().toString();
        final MainActivity mainActivity = this.activity;
        Log.d("MainActivity", "shouldOverrideUrlLoading: " + webUrl);

        // Google sign-in URLs on the app domain load inside the WebView.
        if (webUrl.contains("app.penmark.example/auth/google")) {
            // Continue with WebView handling (allow the action)
            return false;
        }

        // Monthly and yearly payment links never load. A BillingUiTask is posted to the UI thread
        // instead, with isMonthly telling the two plans apart.
        if (webUrl.contains("https://buy.stripe.com/MONTHLY_PAYMENT_LINK_ID") || webUrl.contains("https://shop.penmark.example/buy/MONTHLY_PRODUCT_ID?media=0&logo=0&desc=0&enabled=53549")) {
            Log.d("MainActivity", "shouldOverrideUrlLoading: monthly payment url");
            Boolean isMonthly = Boolean.TRUE;
            mainActivity.runOnUiThread(new BillingUiTask(4, mainActivity, isMonthly));
            return true;
        } else if (webUrl.contains("https://buy.stripe.com/YEARLY_PAYMENT_LINK_ID") || webUrl.contains("https://shop.penmark.example/buy/YEARLY_PRODUCT_ID?media=0&logo=0&desc=0&enabled=53550")) {
            Log.d("MainActivity", "shouldOverrideUrlLoading: yearly payment url");

            Boolean isMonthly = Boolean.FALSE;
            mainActivity.runOnUiThread(new BillingUiTask(4, mainActivity, isMonthly));

            return true;
        } else if (webUrl.contains("upgrade-bf")) {
            Log.d("MainActivity", "shouldOverrideUrlLoading: Upgrade Page");
            return false;
        } else {
            // Store links for the app are always consumed. If a review time is saved and at most
            // 30 whole days have passed, the store listing opens. Otherwise the current time is
            // saved and the in-app review flow starts. For example, a time saved ten days ago
            // gives daysSinceReview 10 and opens the store, while a missing value reads as 0 and
            // starts the review flow.
            if (webUrl.contains("com.app.writecream") || webUrl.contains("play.google.com/store/apps/")) {
                Log.d("MainActivity", "onPageFinished: show in app review");
                SharedPreferences sharedPrefs = mainActivity.getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                long savedReviewTime = sharedPrefs.getLong("savedReviewDateTime", 0L);
                long currentTimeMillis = System.currentTimeMillis();
                // toDays truncates, so 30 days and 23 hours still counts as 30. A saved time later
                // than now gives a negative count, which also falls inside the window.
                long daysSinceReview = TimeUnit.MILLISECONDS.toDays(currentTimeMillis - savedReviewTime);
                String message;
                if (savedReviewTime != 0L && daysSinceReview <= 30L) {
                    // Open the store listing; fall back to the web page without a store app
                    try {
                        Uri uri = Uri.parse("market://details?id=com.app.writecream");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from
                        // the application context rather than from an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mainActivity.getApplicationContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.app.writecream");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mainActivity.getApplicationContext().startActivity(intent);
                    }
                    message = "checkInAppReview: Date and time are within 30 days; no update needed and call intent";
                } else {
                    // The time is saved before the review is requested, so a failed request still
                    // starts a new 30-day window.
                    SharedPreferences.Editor editor = sharedPrefs.edit();
                    editor.putLong("savedReviewDateTime", currentTimeMillis);
                    editor.apply();

                    Context applicationContext = mainActivity.getApplicationContext();
                    // Falls back to the activity itself when the application context is null.
                    Context context = applicationContext == null ? mainActivity : applicationContext;
                    InAppReviewManager reviewManager = new InAppReviewManager(context);
                    ReviewRequestHolder requestHolder = new ReviewRequestHolder();
                    Looper mainLooper = Looper.getMainLooper();
                    // The holder carries a main-looper Handler and the review manager to
                    // MainActivityCallback.
                    requestHolder.handler = new Handler(mainLooper);
                    requestHolder.reviewManager = reviewManager;
                    Object[] logArgs = {reviewManager.packageName};
                    BillingLogger logger = InAppReviewManager.logger;
                    logger.log("requestInAppReview (%s)", logArgs);

                    ReviewService reviewService = reviewManager.reviewService;
                    ReviewTask reviewTask;
                    // A null reviewService means, as the log line says, that the store app is
                    // missing or not the official one. No request is made; instead a task is built
                    // that has already failed with a ReviewErrorException for code -1. Its message
                    // reads 'Review Error(-1): ' followed by the registered text and a reference
                    // link when code -1 is in ReviewErrorCodes.messages, and by nothing otherwise.
                    if (reviewService == null) {
                        Object[] noArgs = new Object[0];
                        if (Log.isLoggable("PlayCore", 6)) {
                            Log.e("PlayCore",
                                    BillingLogger.formatMessage(logger.productType, "Play Store app is either not installed or not the official version",
                                    noArgs));
                        }
                        Locale locale = Locale.getDefault();
                        Object[] formatArgs = new Object[2];
                        formatArgs[0] = -1;
                        HashMap errorMessages = ReviewErrorCodes.messages;
                        Integer errorCode = -1;
                        formatArgs[1] = !errorMessages.containsKey(errorCode) ? ""
                                : (String) errorMessages.get(errorCode)
                                + " (https://developer.android.com/reference/com/google/android/play/core/review/model/ReviewErrorCode.html#"
                                + (String) ReviewErrorCodes.codeNames.get(errorCode) + ")";
                        String statusMessage = String.format(locale, "Review Error(%d): %s", formatArgs);
                        Status status = new Status(-1, statusMessage, null, null);
                        ReviewErrorException error = new ReviewErrorException(status);
                        reviewTask = new ReviewTask();
                        reviewTask.setException(error);
                    } else {
                        // Otherwise the binder task is posted to the service's handler. reviewTask
                        // becomes taskSource's task, and taskSource is passed to both call tasks.
                        TaskSource taskSource = new TaskSource();
                        ReviewServiceCallTask callTask = new ReviewServiceCallTask(reviewManager, taskSource, taskSource);
                        ReviewBinderTask binderTask = new ReviewBinderTask(reviewService, taskSource, taskSource, callTask);
                        reviewService.getHandler().post(binderTask);
                        reviewTask = taskSource.task;
                    }

                    // Register the completion listener on the main thread; run it now if the task already finished
                    MainActivityCallback completeListener = new MainActivityCallback(0, mainActivity, requestHolder);
                    Executor mainThreadExecutor = TaskExecutors.MAIN_THREAD;
                    OnCompleteListenerWrapper listenerWrapper = new OnCompleteListenerWrapper(mainThreadExecutor, completeListener);
                    // The listener is queued before the completion flag is read under the task's
                    // lock. A task that is already complete, such as the pre-failed one built
                    // above, therefore still has its listener run by the flush below.
                    reviewTask.listenerQueue.add(listenerWrapper);
                    boolean complete;
                    synchronized (reviewTask.lock) {
                        complete = reviewTask.complete;
                    }
                    if (complete) {
                        reviewTask.listenerQueue.flush(reviewTask);
                    }
                    message = "checkInAppReview: Date and time updated in SharedPreferences and show in app review";
                }
                Log.d("MainActivity", message);
                // Both branches consume the navigation, so the store URL never loads in the
                // WebView.
                return true;
            } else {
                // All other URLs load in the WebView.
                return false;
            }
        }
    }
}
