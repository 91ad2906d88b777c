package com.app.writecream;

import utils.FileUtils;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.DarkModeDetector;
import androidx.activity.EdgeToEdge;
import androidx.activity.EdgeToEdgeApi23;
import androidx.activity.EdgeToEdgeApi26;
import androidx.activity.EdgeToEdgeApi28;
import androidx.activity.EdgeToEdgeApi29;
import androidx.activity.EdgeToEdgeApi30;
import androidx.activity.EdgeToEdgeBase;
import androidx.activity.SystemBarStyle;

import base.BaseActivity;
import base.BillingParamsBuilder;
import base.ProductQueryBuilder;

import edgetoedge.EdgeToEdgeSetup;

import insets.InsetsListener;
import insets.ViewInsets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import playbilling.BillingConnection;
import playbilling.BillingConnectionBuilder;
import playbilling.PendingPurchasesOptions;
import playbilling.ProductInfo;
import playbilling.SubscriptionOffer;

import functions.Function1;

import support.ActionBarSupport;

import app.billing.BillingActivityListener;
import app.billing.DeferredBillingTask;
import app.billing.PlanClickListener;

public class BillingActivity extends BaseActivity {

    public static final int DEFAULT_FLAG = 0;
    public SharedPreferences preferences;
    public Boolean monthlySelected = true;
    public LinearLayout monthlyPlanCard;
    public LinearLayout yearlyPlanCard;
    public ImageButton closeButton;
    public TextView monthlyPlanPrice;
    public TextView yearlyPlanPrice;
    public TextView subscriptionInfoText;

    public BillingConnection billingClient;
    public ProductInfo productDetails;
    public BillingActivityListener purchaseUpdateListener;

    public static void invokeSuperBackPressed(BillingActivity activity) {
        activity.superOnBackPressed();
    }

    public static List buildBillingParams(ProductInfo productDetails, Boolean monthlySelected) {
        List productDetailsOfferList = productDetails.subscriptionOffers;

        SubscriptionOffer defaultOfferDetails = monthlySelected ? (SubscriptionOffer) productDetailsOfferList.get(0) : (SubscriptionOffer) productDetailsOfferList.get(1);
        String offerToken = defaultOfferDetails.offerToken;

        for (SubscriptionOffer offerDetails : (List<SubscriptionOffer>) productDetailsOfferList) {
            if ((monthlySelected && offerDetails.basePlanId.equals("baseunlimited9")) ||
                    (!monthlySelected && offerDetails.basePlanId.equals("yearly90"))) {
                offerToken = offerDetails.offerToken;
            }
        }

        Object productDetailsParams;
        BillingParamsBuilder paramsBuilder = new BillingParamsBuilder((FileUtils) null);
        paramsBuilder.productDetails = productDetails;

        if (productDetails.getOneTimeOffer() != null) {
            productDetails.getOneTimeOffer().getClass();

            String oneTimeOfferToken = productDetails.getOneTimeOffer().offerToken;
            if (oneTimeOfferToken != null) {
                paramsBuilder.offerToken = oneTimeOfferToken;
            }
        }
        if (!TextUtils.isEmpty(offerToken)) {
            paramsBuilder.offerToken = offerToken;
        } else {
            throw new IllegalArgumentException("offerToken can not be empty");
        }
        productDetailsParams = paramsBuilder.build();

        ArrayList paramsList = new ArrayList<>(1);
        Objects.requireNonNull(productDetailsParams);
        paramsList.add(productDetailsParams);
        return Collections.unmodifiableList(paramsList);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Function1 detectDarkMode = DarkModeDetector.INSTANCE;
        SystemBarStyle statusBarStyle = new SystemBarStyle(0, 0, detectDarkMode);
        SystemBarStyle navigationBarStyle = new SystemBarStyle(EdgeToEdge.DefaultLightScrim, EdgeToEdge.DefaultDarkScrim, detectDarkMode);
        View decorView = getWindow().getDecorView();
        Resources resources = decorView.getResources();
        boolean statusBarDark = (Boolean) detectDarkMode.invoke(resources);
        Resources navigationResources = decorView.getResources();
        boolean navigationBarDark = (Boolean) detectDarkMode.invoke(navigationResources);
        EdgeToEdgeSetup edgeToEdge = EdgeToEdge.Impl;
        if (edgeToEdge == null) {
            int sdk = Build.VERSION.SDK_INT;
            if (sdk >= 30) {
                edgeToEdge = new EdgeToEdgeApi30();
            } else if (sdk >= 29) {
                edgeToEdge = new EdgeToEdgeApi29();
            } else if (sdk >= 28) {
                edgeToEdge = new EdgeToEdgeApi28();
            } else if (sdk >= 26) {
                edgeToEdge = new EdgeToEdgeApi26();
            } else if (sdk >= 23) {
                edgeToEdge = new EdgeToEdgeApi23();
            } else {
                // Only the fallback implementation is cached
                EdgeToEdgeBase fallback = new EdgeToEdgeBase();
                edgeToEdge = fallback;
                EdgeToEdge.Impl = fallback;
            }
        }
        Window window = getWindow();
        edgeToEdge.setUp(statusBarStyle, navigationBarStyle, window, decorView, statusBarDark, navigationBarDark);
        edgeToEdge.adjustLayoutInDisplayCutoutMode(getWindow());
        setContentView(R.layout.activity_billing);
        ViewInsets.setOnApplyWindowInsetsListener(findViewById(R.id.main), new InsetsListener(7));
        ActionBarSupport actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar);
        actionBar.hide();

        preferences = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        monthlyPlanCard = findViewById(R.id.monthly_plan_card);
        yearlyPlanCard = findViewById(R.id.yearly_plan_card);
        monthlyPlanPrice = findViewById(R.id.monthly_plan_price);
        yearlyPlanPrice = findViewById(R.id.yearly_plan_price);
        subscriptionInfoText = findViewById(R.id.subscription_info_text);
        TextView footerLink1 = findViewById(R.id.restore_button);
        LinearLayout subscribeButton = findViewById(R.id.continue_button);
        closeButton = findViewById(R.id.close_button);

        purchaseUpdateListener = new BillingActivityListener(this);
        setupBillingClient();

        monthlyPlanCard.setOnClickListener(new PlanClickListener(this, 0));
        yearlyPlanCard.setOnClickListener(new PlanClickListener(this, 1));
        subscribeButton.setOnClickListener(new PlanClickListener(this, 2));
        closeButton.setOnClickListener(new PlanClickListener(this, 3));
        footerLink1.setOnClickListener(new PlanClickListener(this, 4));
    }

    public final void onBillingFailure() {
        Log.d("BillingActivity", "loadCallbackUrl: failed");
        Looper mainLooper = Looper.myLooper();
        Looper looper2 = Looper.getMainLooper();
        if (mainLooper != looper2) {
            runOnUiThread(new DeferredBillingTask(this, 1));
            return;
        }
        Toast.makeText(this, "Subscription Failed", 1).show();
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("isSubscribed", false);
        startActivity(intent);
        finish();
    }

    public final void onBillingSuccess() {
        try {
            Log.d("BillingActivity", "loadCallbackUrl: success");
            Looper mainLooper = Looper.myLooper();
            Looper looper2 = Looper.getMainLooper();
            if (mainLooper != looper2) {
                runOnUiThread(new DeferredBillingTask(this, 0));
                return;
            }

            Toast.makeText(this, "Subscription Completed", 1).show();
            SharedPreferences sharedPreferences = preferences;
            sharedPreferences.edit().putBoolean("isSubscribed", true).apply();
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("isSubscribed", true);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            Log.e("BillingActivity", "loadCallbackUrl: error - ", e);
        }
    }

    public final void setupBillingClient() {
        Log.d("BillingActivity", "setupBillingClient: initialize");
        BillingConnectionBuilder newBuilder = new BillingConnectionBuilder(this);
        newBuilder.purchasesListener = purchaseUpdateListener;
        PendingPurchasesOptions pendingPurchasesParams = new PendingPurchasesOptions();
        pendingPurchasesParams.oneTimeProducts = true;
        pendingPurchasesParams.prepaidPlans = false;
        newBuilder.pendingPurchases = pendingPurchasesParams;
        BillingConnection build = newBuilder.build();
        billingClient = build;
        build.startConnection(new ProductQueryBuilder(24, this));
    }

    private void superOnBackPressed() {
        super.onBackPressed();
    }
}
