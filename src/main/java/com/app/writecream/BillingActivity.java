/*
 * Shows a subscription screen with monthly and yearly plan cards, connects a billing client on
 * creation and reacts to the purchase outcome. onCreate wires the views and creates the purchase
 * listener before setupBillingClient, which hands that listener to the client builder.
 * buildBillingParams turns loaded product details and the monthlySelected choice into the
 * parameter list for a purchase. onBillingSuccess and onBillingFailure may be reached off the main
 * thread, so they post to it with runOnUiThread. On the main thread they show a toast, open
 * MainActivity with the isSubscribed extra and finish this screen.
 */
package com.app.writecream;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientBuilder;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.SubscriptionOffer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import app.billing.BillingActivityListener;
import app.billing.BillingConnectionListener;
import app.billing.DeferredBillingTask;
import app.billing.PlanClickListener;
import base.BillingParamsBuilder;
import insets.InsetsListener;

public class BillingActivity extends AppCompatActivity {

    public static final int DEFAULT_FLAG = 0;
    public SharedPreferences preferences;
    /**
     * Boxed, so unboxing in buildBillingParams would throw if this were set to null; true starts
     * on the monthly plan.
     */
    public Boolean monthlySelected = true;
    public LinearLayout monthlyPlanCard;
    public LinearLayout yearlyPlanCard;
    public ImageButton closeButton;
    public TextView monthlyPlanPrice;
    public TextView yearlyPlanPrice;
    public TextView subscriptionInfoText;

    public BillingClient billingClient;
    public ProductDetails productDetails;
    public BillingActivityListener purchaseUpdateListener;

    /**
     * Lets code outside the class reach the inherited onBackPressed through the private
     * superOnBackPressed.
     */
    public static void invokeSuperBackPressed(BillingActivity activity) {
        activity.superOnBackPressed();
    }

    /**
     * Returns an unmodifiable one-element list of purchase parameters for the chosen plan. The
     * default offer is index 0 for monthly or index 1 for yearly, so the yearly choice needs at
     * least two offers. A later offer whose base plan id matches the chosen plan's name replaces
     * it, and the last match wins.
     */
    public static List buildBillingParams(ProductDetails productDetails, Boolean monthlySelected) {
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
        BillingParamsBuilder paramsBuilder = new BillingParamsBuilder();
        paramsBuilder.productDetails = productDetails;

        // Any one-time offer token set here is always replaced by the subscription token below,
        // since that token must be non-empty or the method throws.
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
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_billing);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), new InsetsListener());
        ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar);
        actionBar.hide();

        // This is the same preference file that onBillingSuccess writes isSubscribed into.
        preferences = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        monthlyPlanCard = findViewById(R.id.monthly_plan_card);
        yearlyPlanCard = findViewById(R.id.yearly_plan_card);
        monthlyPlanPrice = findViewById(R.id.monthly_plan_price);
        yearlyPlanPrice = findViewById(R.id.yearly_plan_price);
        subscriptionInfoText = findViewById(R.id.subscription_info_text);
        TextView footerLink1 = findViewById(R.id.restore_button);
        LinearLayout subscribeButton = findViewById(R.id.continue_button);
        closeButton = findViewById(R.id.close_button);

        // Created first because setupBillingClient passes this listener to the client builder.
        purchaseUpdateListener = new BillingActivityListener(this);
        setupBillingClient();

        // All five clickable views share PlanClickListener, told apart by the index passed in.
        monthlyPlanCard.setOnClickListener(new PlanClickListener(this, 0));
        yearlyPlanCard.setOnClickListener(new PlanClickListener(this, 1));
        subscribeButton.setOnClickListener(new PlanClickListener(this, 2));
        closeButton.setOnClickListener(new PlanClickListener(this, 3));
        footerLink1.setOnClickListener(new PlanClickListener(this, 4));
    }

    public final void onBillingFailure() {
        Log.d("BillingActivity", "loadCallbackUrl: failed");
        // Billing callbacks can arrive on a worker thread, but toasts and activity starts need the
        // main thread. Off it, the work is posted with runOnUiThread and this call returns.
        Looper mainLooper = Looper.myLooper();
        Looper looper2 = Looper.getMainLooper();
        if (mainLooper != looper2) {
            runOnUiThread(new DeferredBillingTask(this, 1));
            return;
        }
        Toast.makeText(this, "Subscription Failed", Toast.LENGTH_LONG).show();
        // Failure leaves the stored isSubscribed flag untouched; it only passes false to
        // MainActivity.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("isSubscribed", false);
        startActivity(intent);
        finish();
    }

    public final void onBillingSuccess() {
        // Any exception is logged and swallowed rather than crashing, so a failure before finish
        // leaves this screen open.
        try {
            Log.d("BillingActivity", "loadCallbackUrl: success");
            Looper mainLooper = Looper.myLooper();
            Looper looper2 = Looper.getMainLooper();
            if (mainLooper != looper2) {
                runOnUiThread(new DeferredBillingTask(this, 0));
                return;
            }

            Toast.makeText(this, "Subscription Completed", Toast.LENGTH_LONG).show();
            SharedPreferences sharedPreferences = preferences;
            // Saved before MainActivity starts, using apply so the write happens asynchronously.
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
        BillingClientBuilder newBuilder = new BillingClientBuilder(this);
        newBuilder.purchasesListener = purchaseUpdateListener;
        // Pending purchases are allowed for one-time products but not for prepaid plans.
        PendingPurchasesParams pendingPurchasesParams = new PendingPurchasesParams();
        pendingPurchasesParams.oneTimeProducts = true;
        pendingPurchasesParams.prepaidPlans = false;
        newBuilder.pendingPurchases = pendingPurchasesParams;
        BillingClient build = newBuilder.build();
        billingClient = build;
        build.startConnection(new BillingConnectionListener(24, this));
    }

    private void superOnBackPressed() {
        super.onBackPressed();
    }
}
