/*
 * Hosts the web app in a WebView behind a toolbar and navigation drawer, and keeps its look in
 * step with the "MyPref" shared preferences. onCreate finds the views and picks the start page
 * from the "isSubscribed" intent extra through loadHomePage. It then builds sign-in options,
 * starts the billing client and wires up the drawer and buttons. loadHomePage needs webView,
 * messageView, retryButton and fab to be found first. The keys isFABVisible, isDarkModeOn,
 * darkModeJS and returnFromAdvancedSettings drive the button and theme in loadHomePage and
 * onResume, and onSubscriptionSuccess stores isSubscribed there. fileContent holds the text that
 * onActivityResult writes into a document the user picked.
 */
package com.app.writecream;

import android.accounts.Account;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientBuilder;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.SubscriptionOffer;
import com.google.android.gms.auth.api.SignInApi;
import com.google.android.gms.auth.api.SignInConstants;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.SignInClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.internal.ApiCallback;
import com.google.android.gms.common.api.internal.ResultHandler;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Timer;

import app.billing.BillingConnectionListener;
import app.billing.ButtonClickListener;
import app.billing.CredentialsBridge;
import app.billing.DefaultWebViewClient;
import app.billing.DownloadHandler;
import app.billing.FabClickListener;
import app.billing.FullscreenChromeClient;
import app.billing.MainBillingListener;
import app.billing.MainDelayedTask;
import app.billing.MainWebViewClient;
import app.billing.ResetSubscriptionFlagTask;
import app.billing.TimeoutRunnable;
import base.BillingParamsBuilder;

/**
 * Acts as its own drawer listener: onCreate registers it with the NavigationView, so drawer taps
 * arrive in onNavigationItemSelected.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    public static final int INITIAL_STATE = 0;

    public DrawerLayout drawerLayout;
    public WebView webView;
    public TextView messageView;
    public RelativeLayout preloaderOverlay;
    public SharedPreferences preferences;
    /**
     * Set by the first back press on the web view's first page; a back press while it is true
     * finishes the activity. Every such press also schedules a ResetSubscriptionFlagTask on a new
     * Timer to run 2000 ms later.
     */
    public boolean exitPending = false;
    /**
     * A javascript: URL that appends a new style element to the page head. It sets the CSS filter
     * under four vendor prefixes to neutral values (saturate 100%, grayscale 0%, brightness 100%,
     * contrast 100%) with invert(0%). Each load adds another style element rather than editing an
     * earlier one, and for the same html selector the later element wins.
     */
    public final String lightModeScript = "javascript:var css = 'html {-webkit-filter: saturate(" + Integer.toString(100) + "%) grayscale(" + Integer.toString(0) + "%) brightness(" + Integer.toString(100) + "%) contrast(" + Integer.toString(100) + "%) invert(0%) hue-rotate(0deg); " +
            " -moz-filter: saturate(" + Integer.toString(100) + "%) grayscale(" + Integer.toString(0) + "%) brightness(" + Integer.toString(100) + "%) contrast(" + Integer.toString(100) + "%) invert(0%) hue-rotate(0deg); " +
            " -o-filter: saturate(" + Integer.toString(100) + "%) grayscale(" + Integer.toString(0) + "%) brightness(" + Integer.toString(100) + "%) contrast(" + Integer.toString(100) + "%) invert(0%) hue-rotate(0deg); " +
            " -ms-filter: saturate(" + Integer.toString(100) + "%) grayscale(" + Integer.toString(0) + "%) brightness(" + Integer.toString(100) + "%) contrast(" + Integer.toString(100) + "%) invert(0%) hue-rotate(0deg); }';" +
            "head = document.getElementsByTagName('head')[0];" +
            "style = document.createElement('style');" +
            "style.type = 'text/css';" +
            "if (style.styleSheet){style.styleSheet.cssText = css;} else " +
            "{style.appendChild(document.createTextNode(css));}" +
            "head.appendChild(style);";
    /**
     * Same script as lightModeScript but with invert(100%), which inverts the page's colors; it is
     * the fallback whenever preferences hold no darkModeJS string.
     */
    public static final String darkModeScript = "javascript:var css = 'html {-webkit-filter: saturate(" + Integer.toString(100) + "%) grayscale(" + Integer.toString(0) + "%) brightness(" + Integer.toString(100) + "%) contrast(" + Integer.toString(100) + "%) invert(100%) hue-rotate(0deg); " +
            " -moz-filter: saturate(" + Integer.toString(100) + "%) grayscale(" + Integer.toString(0) + "%) brightness(" + Integer.toString(100) + "%) contrast(" + Integer.toString(100) + "%) invert(100%) hue-rotate(0deg); " +
            " -o-filter: saturate(" + Integer.toString(100) + "%) grayscale(" + Integer.toString(0) + "%) brightness(" + Integer.toString(100) + "%) contrast(" + Integer.toString(100) + "%) invert(100%) hue-rotate(0deg); " +
            " -ms-filter: saturate(" + Integer.toString(100) + "%) grayscale(" + Integer.toString(0) + "%) brightness(" + Integer.toString(100) + "%) contrast(" + Integer.toString(100) + "%) invert(100%) hue-rotate(0deg); }';" +
            "head = document.getElementsByTagName('head')[0];" +
            "style = document.createElement('style');" +
            "style.type = 'text/css';" +
            "if (style.styleSheet){style.styleSheet.cssText = css;} else " +
            "{style.appendChild(document.createTextNode(css));}" +
            "head.appendChild(style);";
    /**
     * Text that onActivityResult writes into the chosen document. The constructor sets it to the
     * empty string, so a save before anything else sets it writes zero bytes instead of failing on
     * null.
     */
    public String fileContent;
    public Button retryButton;
    public ProductDetails subscriptionDetails;
    public BillingClient billingClient;
    public FloatingActionButton fab;
    /**
     * Created in onCreate on the main thread, so its posts run on the main looper; onDestroy uses
     * it to drop timeoutTask.
     */
    public Handler handler;
    public TimeoutRunnable timeoutTask;

    public MainActivity() {
        // Registered in the constructor because the Activity Result API only accepts registration
        // before the activity reaches STARTED; results from this launcher go to a
        // MainBillingListener.
        registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new MainBillingListener(this));
        fileContent = "";
    }

    /**
     * Needs at least one entry in subscriptionOffers for monthly and two for yearly, or get() throws
     * IndexOutOfBoundsException before any tag match is tried. The index 0 or 1 default is only
     * used when no offer whose basePlanId is "baseunlimited9" (monthly) or "yearly90" (yearly) exists. If
     * several offers match, the last one wins.
     */
    public static List buildBillingParams(ProductDetails productDetails, Boolean isMonthlySubscription) {
        List<SubscriptionOffer> offerDetails = productDetails.subscriptionOffers;
        String offerToken = isMonthlySubscription ? offerDetails.get(0).offerToken : offerDetails.get(1).offerToken;

        // Worked example for a yearly purchase with offers [plan "monthly", token a] at index 0
        // and [plan "yearly90", token b] at index 1: the default takes index 1, token b, and the
        // loop also lands on b. If index 1 held some other plan, the loop would still switch to
        // the yearly90 token wherever it sits.
        for (SubscriptionOffer offer : offerDetails) {
            if ((isMonthlySubscription && offer.basePlanId.equals("baseunlimited9")) || (!isMonthlySubscription && offer.basePlanId.equals("yearly90"))) {
                offerToken = offer.offerToken;
            }
        }

        BillingParamsBuilder builder = new BillingParamsBuilder();
        builder.productDetails = productDetails;
        String str = productDetails.getOneTimeOffer() != null ? productDetails.getOneTimeOffer().offerToken : null;

        // This value never reaches the builder, because builder.offerToken is overwritten with offerToken
        // just below.
        if (str != null) {
            builder.offerToken = str;
        }

        // TextUtils.isEmpty treats null and "" alike, so if the chosen offer has either kind of
        // token the call stops here with IllegalArgumentException and build() is never reached.
        if (TextUtils.isEmpty(offerToken)) {
            throw new IllegalArgumentException("offerToken can not be empty");
        }

        builder.offerToken = offerToken;
        // Returns a read-only list with exactly one params entry; requireNonNull turns a null
        // build() result into a NullPointerException instead of a list holding null.
        return Collections.unmodifiableList(new ArrayList<>(Collections.singletonList(Objects.requireNonNull(builder.build()))));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // Request code 1 and RESULT_OK only. A cancelled picker or a null intent writes
        // nothing.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (resultData != null) {
                Uri uri = resultData.getData();

                try {
                    // Mode "w" opens the document for writing only; when the resolver returns
                    // null, no bytes are written and no toast is shown.
                    ParcelFileDescriptor pfd = getContentResolver().openFileDescriptor(uri, "w");
                    if (pfd != null) {
                        FileOutputStream fileOutputStream = new FileOutputStream(pfd.getFileDescriptor());
                        // getBytes() uses the platform default charset, which is UTF-8 on Android,
                        // so the document holds fileContent encoded as UTF-8.
                        fileOutputStream.write(fileContent.getBytes());
                        fileOutputStream.close();
                        pfd.close();
                    }
                } catch (FileNotFoundException e) {
                    // FileNotFoundException is a subclass of IOException and is caught first; both
                    // paths log the trace and show the same toast.
                    e.printStackTrace();
                    Toast.makeText(this, "Document could not be saved", Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Document could not be saved", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // Back presses are handled in a fixed order: an open drawer closes first, then the web
        // view steps back through its history, and only on its first page does the double-press
        // exit apply.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            // On the first press exitPending is still false, so only the toast shows; the flag is
            // set below, and a second press while it is set calls finish().
            if (exitPending) {
                finish();
            } else {
                Toast.makeText(this, "Press again to exit.", Toast.LENGTH_SHORT).show();
            }

            // Scheduled on every press that reaches this branch, including the one that calls
            // finish(); a new Timer is created each time.
            new Timer().schedule(new ResetSubscriptionFlagTask(this), 2000L);
            exitPending = true;
        }
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These views must be found before loadHomePage runs below, since it uses webView,
        // messageView and retryButton, and, through the theme methods, fab and the navigation
        // view.
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        preloaderOverlay = findViewById(R.id.preloaderOverlay);
        webView = findViewById(R.id.webview);
        messageView = findViewById(R.id.textview);
        retryButton = findViewById(R.id.retrybtn);
        fab = findViewById(R.id.fab);
        preferences = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);

        // A missing key reads as "no", which hides the button; any value other than "yes" or "no"
        // leaves the visibility from the layout.
        String isFabVisible = preferences.getString("isFABVisible", "no");
        if (isFabVisible.equals("yes")) {
            fab.setVisibility(View.VISIBLE);
        } else if (isFabVisible.equals("no")) {
            fab.setVisibility(View.GONE);
        }
        // Only the intent extra picks the start page. The stored isSubscribed preference is not
        // read for the URL, so a launch without the extra loads the signup page even when a
        // subscription is stored.
        Boolean isSubscribed = getIntent().getBooleanExtra("isSubscribed", false);
        // A start without the extra opens the subscription screen unless a subscription is stored.
        if (!getIntent().hasExtra("isSubscribed") && !preferences.getBoolean("isSubscribed", false)) {
            startActivity(new Intent(this, BillingActivity.class));
        }

        handler = new Handler();
        timeoutTask = new TimeoutRunnable(this);

        // Runs before the sign-in and billing setup, so the page starts loading even if the client
        // id check further down throws.
        loadHomePage(isSubscribed);

        // Copies each field of the default sign-in options into locals, so a new options object
        // can be built with clientId in place of the copied serverClientId.
        String clientId = getString(R.string.oauth_client_id);
        GoogleSignInOptions options = GoogleSignInOptions.DEFAULT_SIGN_IN;
        Preconditions.checkNotNull(options);
        HashSet<Scope> scopeSet = new HashSet<>(options.scopes);
        boolean serverAuthCodeRequested = options.serverAuthCodeRequested;
        boolean forceCodeForRefreshToken = options.forceCodeForRefreshToken;
        String serverClientId = options.serverClientId;
        Account account = options.account;
        String hostedDomain = options.hostedDomain;
        HashMap extensions = GoogleSignInOptions.toExtensionMap(options.extensions);
        String logSessionId = options.logSessionId;

        // The openid scope is added unconditionally; checkNotEmpty then throws if the client id
        // string resource is empty.
        scopeSet.add(GoogleSignInOptions.SCOPE_OPENID);
        Preconditions.checkNotEmpty(clientId);
        // If the defaults already carry a server client id that differs from clientId, all
        // remaining setup is skipped, including billing, the drawer and the button listeners, and
        // the method ends in IllegalArgumentException. A null or equal id passes.
        boolean mismatch = serverClientId != null && !serverClientId.equals(clientId);
        if (!mismatch) {
            // When the full games scope is present, the lite games scope is removed; without the
            // full scope, the lite one is kept.
            if (scopeSet.contains(GoogleSignInOptions.SCOPE_GAMES)) {
                Scope scope = GoogleSignInOptions.SCOPE_GAMES_LITE;
                if (scopeSet.contains(scope)) {
                    scopeSet.remove(scope);
                }
            }

            // openid was added above, so scopeSet is never empty here and the profile scope is
            // always added, whatever account holds.
            if (account == null || !scopeSet.isEmpty()) {
                scopeSet.add(GoogleSignInOptions.SCOPE_PROFILE);
            }
            GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions(3, new ArrayList<>(scopeSet), account, true, serverAuthCodeRequested, forceCodeForRefreshToken, clientId, hostedDomain, extensions, logSessionId);
            SignInApi signInApi = SignInConstants.GOOGLE_SIGN_IN_API;
            Looper looper = getMainLooper();
            Preconditions.checkNotNull(looper, "Looper must not be null.");
            ResultHandler resultHandler = new ResultHandler(new ApiCallback(19, null), looper);
            new SignInClient(this, this, signInApi, googleSignInOptions, resultHandler);
            // Billing only starts on the path where the client ids agree.
            setupBillingClient();
            if (Build.VERSION.SDK_INT >= 23) {
                // The permission request uses code 1, the same number onActivityResult checks.
                // Grant results arrive in onRequestPermissionsResult, though, so the two do not
                // mix. The check only runs from API 23, where runtime permissions begin.
                if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_DENIED) {
                    Log.d("permission", "permission denied to WRITE_EXTERNAL_STORAGE - requesting it");
                    String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
                    ActivityCompat.requestPermissions(this, permissions, 1);
                }
            }
            drawerLayout = findViewById(R.id.drawer_layout);
            NavigationView navigationView = findViewById(R.id.nav_view);

            DrawerLayout drawerLayout = this.drawerLayout;
            ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this,
                    drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            // The toggle is added as a drawer listener so the toolbar icon follows the drawer;
            // syncState sets the icon to the drawer's current open or closed state right away.
            drawerLayout.addDrawerListener(drawerToggle);
            drawerToggle.syncState();

            // Runs after loadHomePage, so it clears the icon tint that applyLightTheme or
            // applyDarkTheme set there and icons show their own colors; the item text color set
            // there stays.
            navigationView.setItemIconTintList(null);
            navigationView.setNavigationItemSelectedListener(this);
            navigationView.bringToFront();
            // FabClickListener gets the same preferences object that onCreate and onResume read
            // for isFABVisible.
            retryButton.setOnClickListener(new ButtonClickListener(this));
            fab.setOnClickListener(new FabClickListener(this, preferences));
            return;
        }
        throw new IllegalArgumentException("two different server client ids provided");
    }

    /** Drawer items open the web app's sections, or the terms screen, and close the drawer. */
    @Override
    public final boolean onNavigationItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == R.id.nav_start) {
            webView.loadUrl("https://app.penmark.example/dashboard");
        } else if (id == R.id.nav_ai) {
            webView.loadUrl("https://app.penmark.example/ai");
        } else if (id == R.id.nav_tutorials) {
            webView.loadUrl("https://app.penmark.example/tutorials");
        } else if (id == R.id.nav_account) {
            webView.loadUrl("https://app.penmark.example/account");
        } else if (id == R.id.nav_terms) {
            startActivity(new Intent(this, TermsActivity.class));
        }
        // Closes the drawer for every id, matched or not, and returning true marks the tapped item
        // as selected.
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Preconditions: fab must be set and the menu must hold all five item ids, since findItem
     * returns null for a missing id and getTitle() would then throw. Each title gets a black
     * background span before setTitle and a blue foreground span after it, both on the same
     * SpannableString.
     */
    public final void applyDarkTheme() {
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setBackgroundColor(Color.BLACK);
        fab.setBackgroundTintList(ColorStateList.valueOf(0xFF424242));

        // One empty state set matches every view state, so the single color applies to icons and
        // text in all states.
        int[][] states = new int[][]{new int[]{}};
        int[] colors = new int[]{
                0xFFFFFFFF
        };

        ColorStateList myList = new ColorStateList(states, colors);
        navigationView.setItemIconTintList(myList);
        navigationView.setItemTextColor(myList);
        MenuItem tools = navigationView.getMenu().findItem(R.id.nav_start);
        SpannableString s = new SpannableString(tools.getTitle());
        s.setSpan(new BackgroundColorSpan(Color.BLACK), 0, tools.getTitle().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tools.setTitle(s);
        s.setSpan(new ForegroundColorSpan(0xFF2A41E8), 0, tools.getTitle().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        MenuItem tools1 = navigationView.getMenu().findItem(R.id.nav_ai);
        SpannableString s1 = new SpannableString(tools1.getTitle());
        s1.setSpan(new BackgroundColorSpan(Color.BLACK), 0, tools1.getTitle().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tools1.setTitle(s1);
        s1.setSpan(new ForegroundColorSpan(0xFF2A41E8), 0, tools1.getTitle().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        MenuItem tools2 = navigationView.getMenu().findItem(R.id.nav_tutorials);
        SpannableString s2 = new SpannableString(tools2.getTitle());
        s2.setSpan(new BackgroundColorSpan(Color.BLACK), 0, tools2.getTitle().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tools2.setTitle(s2);
        s2.setSpan(new ForegroundColorSpan(0xFF2A41E8), 0, tools2.getTitle().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        MenuItem tools3 = navigationView.getMenu().findItem(R.id.nav_account);
        SpannableString s3 = new SpannableString(tools3.getTitle());
        s3.setSpan(new BackgroundColorSpan(Color.BLACK), 0, tools3.getTitle().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tools3.setTitle(s3);
        s3.setSpan(new ForegroundColorSpan(0xFF2A41E8), 0, tools3.getTitle().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        MenuItem tools4 = navigationView.getMenu().findItem(R.id.nav_terms);
        SpannableString s4 = new SpannableString(tools4.getTitle());
        s4.setSpan(new BackgroundColorSpan(Color.BLACK), 0, tools4.getTitle().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tools4.setTitle(s4);
        s4.setSpan(new ForegroundColorSpan(0xFF2A41E8), 0, tools4.getTitle().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Mirror of applyDarkTheme with a white drawer, black icons and text, and a blue button tint;
     * the title spans use a white background and the same blue foreground.
     */
    public final void applyLightTheme() {
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setBackgroundColor(Color.WHITE);
        fab.setBackgroundTintList(ColorStateList.valueOf(0xFF2A41E8));

        int[][] states = new int[][]{new int[]{}};
        int[] colors = new int[]{
                0xFF000000
        };

        ColorStateList myList = new ColorStateList(states, colors);
        navigationView.setItemIconTintList(myList);
        navigationView.setItemTextColor(myList);

        MenuItem tools = navigationView.getMenu().findItem(R.id.nav_start);
        SpannableString s = new SpannableString(tools.getTitle());
        s.setSpan(new BackgroundColorSpan(Color.WHITE), 0, tools.getTitle().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tools.setTitle(s);
        s.setSpan(new ForegroundColorSpan(0xFF2A41E8), 0, tools.getTitle().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        MenuItem tools1 = navigationView.getMenu().findItem(R.id.nav_ai);
        SpannableString s1 = new SpannableString(tools1.getTitle());
        s1.setSpan(new BackgroundColorSpan(Color.WHITE), 0, tools1.getTitle().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tools1.setTitle(s1);
        s1.setSpan(new ForegroundColorSpan(0xFF2A41E8), 0, tools1.getTitle().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        MenuItem tools2 = navigationView.getMenu().findItem(R.id.nav_tutorials);
        SpannableString s2 = new SpannableString(tools2.getTitle());
        s2.setSpan(new BackgroundColorSpan(Color.WHITE), 0, tools2.getTitle().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tools2.setTitle(s2);
        s2.setSpan(new ForegroundColorSpan(0xFF2A41E8), 0, tools2.getTitle().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        MenuItem tools3 = navigationView.getMenu().findItem(R.id.nav_account);
        SpannableString s3 = new SpannableString(tools3.getTitle());
        s3.setSpan(new BackgroundColorSpan(Color.WHITE), 0, tools3.getTitle().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tools3.setTitle(s3);
        s3.setSpan(new ForegroundColorSpan(0xFF2A41E8), 0, tools3.getTitle().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        MenuItem tools4 = navigationView.getMenu().findItem(R.id.nav_terms);
        SpannableString s4 = new SpannableString(tools4.getTitle());
        s4.setSpan(new BackgroundColorSpan(Color.WHITE), 0, tools4.getTitle().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tools4.setTitle(s4);
        s4.setSpan(new ForegroundColorSpan(0xFF2A41E8), 0, tools4.getTitle().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public final void loadHomePage(Boolean isSubscribed) {
        // getActiveNetworkInfo returns null when there is no active network, and the null check
        // sends that case to the offline branch; isConnectedOrConnecting also treats a network
        // that is still connecting as online.
        NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            String url = null;
            // A null Boolean would throw on unboxing here; onCreate always passes a boxed
            // primitive.
            if (isSubscribed) {
                url = "https://app.penmark.example/payment-finish-google-android";
            } else {
                url = "https://app.penmark.example/signup?swap_head=Get%20Started&ad_ref=Android&gr_pk=jOo&gr_uid=p10";
            }
            // Where a setting is called twice, the later call wins, so zoom ends disabled and file
            // access ends enabled.
            WebSettings settings = webView.getSettings();

            settings.setJavaScriptEnabled(true);
            settings.setAllowFileAccess(true);
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            settings.setSupportZoom(true);
            settings.setDomStorageEnabled(true);
            settings.setDefaultTextEncodingName("utf-8");
            settings.setLoadsImagesAutomatically(true);
            settings.setLoadWithOverviewMode(true);
            settings.setUseWideViewPort(true);
            settings.setAllowFileAccess(true);
            settings.setAllowContentAccess(true);
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
            settings.setBuiltInZoomControls(false);
            settings.setSupportZoom(false);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            // Replaces the whole user agent with this fixed string rather than appending to the
            // default one.
            settings.setUserAgentString("Android WebView");
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

            // Both candidate URLs contain this host, so the bridge is registered on every online
            // load; pages reach it under the name MyInterfaceName.
            if (url.contains("app.penmark.example")) {
                WebView webView = this.webView;
                CredentialsBridge authUser = new CredentialsBridge();
                authUser.context = this;
                webView.addJavascriptInterface(authUser, "MyInterfaceName");
            }
            webView.setWebViewClient(new DefaultWebViewClient());
            webView.setWebChromeClient(new FullscreenChromeClient(this));

            // A WebView keeps one client, so this replaces the DefaultWebViewClient set above; the
            // chrome client set between them stays.
            webView.setWebViewClient(new MainWebViewClient(this));
            webView.loadUrl(url);

            SharedPreferences appPreferences = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);

            String script = null;
            // "no" loads lightModeScript and "yes" loads the stored darkModeJS, or darkModeScript
            // if none is stored. A missing key reads as "NULL" and matches neither, so no script
            // or drawer theme is applied.
            String isDarkModeOn = appPreferences.getString("isDarkModeOn", "NULL");
            if (isDarkModeOn.equals("no")) {
                webView.loadUrl(lightModeScript);
                applyLightTheme();
            } else if (isDarkModeOn.equals("yes")) {
                script = appPreferences.getString("darkModeJS", darkModeScript);
                webView.loadUrl(script);
                applyDarkTheme();
            }
            // After a successful start, the offline message and retry button are hidden and the
            // button is disabled until an offline load enables it again.
            webView.setDownloadListener(new DownloadHandler(this));
            messageView.setVisibility(View.INVISIBLE);
            retryButton.setEnabled(false);
            retryButton.setVisibility(View.INVISIBLE);
        } else {
            // Offline path: the retry button is enabled but its visibility is not changed here,
            // and no web settings or clients are set up.
            Toast.makeText(this, "Can't connect to the internet.", Toast.LENGTH_SHORT).show();
            messageView.setText("                      No connection! \n Please ensure mobile data or WiFi is enabled.");
            retryButton.setEnabled(true);
        }
    }

    /**
     * May be called on any thread. Off the main thread it hands a MainDelayedTask with code 1 to
     * runOnUiThread. On the main thread it loads the cancel page and shows a toast, since WebView
     * calls must run on the main thread.
     */
    public final void onSubscriptionFailed() {
        Log.d("MainActivity", "loadCallbackUrl: failed");
        Looper myLooper = Looper.myLooper();
        Looper mainLooper = Looper.getMainLooper();
        if (myLooper != mainLooper) {
            runOnUiThread(new MainDelayedTask(this, 1));
        } else {
            webView.loadUrl("https://app.penmark.example/paycancel-route");
            Toast.makeText(this, "Subscription Failed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Uses the same thread hand-off as onSubscriptionFailed, with code 0 for the success path.
     */
    public final void onSubscriptionSuccess() {
        Log.d("MainActivity", "loadCallbackUrl: success");
        Looper myLooper = Looper.myLooper();
        Looper mainLooper = Looper.getMainLooper();
        if (myLooper != mainLooper) {
            runOnUiThread(new MainDelayedTask(this, 0));
        } else {
            // Stores the subscription before loading the page, so a later onCreate without the
            // isSubscribed extra no longer opens BillingActivity.
            preferences.edit().putBoolean("isSubscribed", true).apply();
            webView.loadUrl("https://app.penmark.example/payment-finish-google-android");
            Toast.makeText(this, "Subscription Completed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds a fresh MainBillingListener for purchase updates, separate from the one registered in
     * the constructor, and allows pending purchases for one-time products but not for prepaid
     * plans.
     */
    public final void setupBillingClient() {
        MainBillingListener mainActivity = new MainBillingListener(this);
        Log.d("MainActivity", "setupBillingClient: initialize");
        BillingClientBuilder builder = new BillingClientBuilder(this);
        builder.purchasesListener = mainActivity;
        PendingPurchasesParams params = new PendingPurchasesParams();
        params.oneTimeProducts = true;
        params.prepaidPlans = false;
        builder.pendingPurchases = params;
        // The client is stored in the field before startConnection, so the field is already set
        // whenever the connection listener runs.
        BillingClient billingClient = builder.build();
        this.billingClient = billingClient;
        billingClient.startConnection(new BillingConnectionListener(25, this));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Removes any pending post of timeoutTask so it does not run after destroy; removing a
        // runnable that was never posted does nothing.
        handler.removeCallbacks(timeoutTask);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        // The three checks are independent ifs and none returns early, so every item, handled or
        // not, ends in the superclass call and returns its value.
        if (id == R.id.action_Terms) {
            startActivity(new Intent(this, TermsActivity.class));
        }
        if (id == R.id.action_Privacy) {
            startActivity(new Intent(this, PrivacyActivity.class));
        }
        if (id == R.id.action_Settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onResume() {
        // Theme and button changes apply only when returnFromAdvancedSettings is "true"; otherwise
        // resuming changes nothing.
        super.onResume();
        SharedPreferences appPreferences = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        String isFabVisible = appPreferences.getString("isFABVisible", "no");
        String isDarkModeOn = appPreferences.getString("isDarkModeOn", "NULL");
        String script = appPreferences.getString("darkModeJS", darkModeScript);
        String returnFromAdvancedSettings = appPreferences.getString("returnFromAdvancedSettings", "false");

        // Visibility follows isFABVisible only when that flag is set; any value other than "yes"
        // or "no" leaves it as it is.
        if (isFabVisible.equals("yes") && returnFromAdvancedSettings.equals("true")) {
            fab.setVisibility(View.VISIBLE);
        } else if (isFabVisible.equals("no") && returnFromAdvancedSettings.equals("true")) {
            fab.setVisibility(View.GONE);
        }

        // The flag is reset to "false" only in this branch and the light one below, so the next
        // resume does not apply the theme again. If isDarkModeOn is neither "yes" nor "no", the
        // flag stays "true".
        if (isDarkModeOn.equals("yes") && returnFromAdvancedSettings.equals("true")) {
            webView.loadUrl(script);

            SharedPreferences appPreferences1 = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
            SharedPreferences.Editor editor = appPreferences1.edit();
            String value = "false";
            editor.putString("returnFromAdvancedSettings", value);
            // apply() updates the in-memory preferences at once and writes them to disk in the
            // background.
            editor.apply();


            applyDarkTheme();
        } else if (isDarkModeOn.equals("no") && returnFromAdvancedSettings.equals("true")) {
            webView.loadUrl(lightModeScript);

            SharedPreferences appPreferences1 = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
            SharedPreferences.Editor editor = appPreferences1.edit();
            String value = "false";
            editor.putString("returnFromAdvancedSettings", value);
            editor.apply();

            applyLightTheme();
        }
    }
}
