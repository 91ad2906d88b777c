/*
 * Handles Play Billing and Google Sign-In results for MainActivity. Purchase updates, purchase
 * history and subscription offers are each posted to UI tasks through runOnUiThread.
 * Acknowledgement results call onSubscriptionSuccess or onSubscriptionFailed. The sign-in activity
 * result is unpacked from the returned Intent into either an account or an ApiException. A
 * successful account's token and email are then sent to the page by loading a URL in the
 * activity's WebView.
 */
package app.billing;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PricingPhase;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryListener;
import com.android.billingclient.api.PurchaseLoadListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SubscriptionOffer;
import com.app.writecream.MainActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

import tasks.ReviewTask;

public final class MainBillingListener implements PurchasesUpdatedListener, ProductDetailsListener, PurchaseHistoryListener, PurchaseLoadListener, ActivityResultCallback {

    public final MainActivity activity;

    public MainBillingListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public final void onPurchasesUpdated(BillingResult billingResult, List list) {
        if (billingResult.responseCode == 0 && list != null) {
            // Each purchase gets its own UI task, so a list of two purchases posts two separate
            // BillingUiTask runs with mode 5.
            for (Purchase purchase : (List<Purchase>) list) activity.runOnUiThread(new BillingUiTask(5, activity, purchase));
        }
        else if (billingResult.responseCode == 1) Log.d("MainActivity", "onPurchasesUpdated: user cancellation");
        else if (billingResult.responseCode == 7) Toast.makeText(activity, "Item Already Owned", Toast.LENGTH_LONG).show();
        else {
            // Every other code, including 0 with a null list, ends in this generic toast.
            Toast.makeText(activity, "Something Went Wrong " + billingResult.responseCode, Toast.LENGTH_LONG).show();
            Log.d("MainActivity", "onPurchasesUpdated: " + billingResult.responseCode);
        }
    }

    @Override
    public final void onActivityResult(Object obj) {
        ActivityResult result = (ActivityResult) obj;
        MainActivity activity = this.activity;

        GoogleSignInResult signInResult;
        Intent intent = result.getData();
        Status status = Status.RESULT_INTERNAL_ERROR;
        // A result with no data Intent becomes an internal-error result with no account.
        if (intent == null) signInResult = new GoogleSignInResult(null, status);
        else {
            Status signInStatus = (Status) intent.getParcelableExtra("googleSignInStatus");
            GoogleSignInAccount account = (GoogleSignInAccount) intent.getParcelableExtra("googleSignInAccount");

            // When the account is missing, the status extra is used, or the internal-error status
            // if that extra is also absent. When an account is present, it counts as a success
            // whatever the status extra says.
            if (account == null) {
                if (signInStatus == null) signInStatus = status;
                signInResult = new GoogleSignInResult(null, signInStatus);
            }
            else signInResult = new GoogleSignInResult(account, Status.RESULT_SUCCESS);
        }

        ReviewTask task;
        Status resultStatus = signInResult.status;
        // Both branches build the same exception when no account is present, so even a success
        // status without an account ends as a failure.
        if (resultStatus.getStatusCode() <= 0){
            GoogleSignInAccount signedInAccount = signInResult.account;
            if (signedInAccount != null) {
                task = new ReviewTask();
                task.setResult(signedInAccount);
            } else {
                ApiException apiException;
                // A status that carries a resolution becomes a ResolvableApiException, but here it
                // is only logged in the catch below.
                if (resultStatus.hasResolution()) apiException = new ResolvableApiException(resultStatus);
                else apiException = new ApiException(resultStatus);
                task = new ReviewTask();
                task.setException(apiException);
            }
        } else {
            ApiException apiException;
            if (resultStatus.hasResolution()) apiException = new ResolvableApiException(resultStatus);
            else apiException = new ApiException(resultStatus);
            task = new ReviewTask();
            task.setException(apiException);
        }

        try {
            // getResultOrThrow throws the stored ApiException, so every failure path lands in the
            // catch and no URL is loaded.
            GoogleSignInAccount account = (GoogleSignInAccount) task.getResultOrThrow();
            String idToken = account.getIdToken();
            String email = account.getEmail();
            Log.d("MainActivity", "handleGoogleSignInResult: token - " + (idToken == null ? "null" : "[redacted]") + ", email - " + email);
            // Null token or email become empty strings, so both query parameters are always
            // present, as in "idToken=&email=" when both are missing.
            if (idToken == null) idToken = "";
            if (email == null) email = "";

            String url = "https://app.penmark.example/auth/google-android/callback?idToken=" + idToken + "&email=" + email;
            // The token and email travel only as query parameters of this page load.
            activity.webView.loadUrl(url);
        } catch (Exception e) {
            Log.e("MainActivity", "handleGoogleSignInResult: ", e);
            e.printStackTrace();
        }
    }

    @Override
    public final void onPurchaseLoad(BillingResult billingResult) {
        Log.d("MainActivity", "handlePurchase: load callback " + billingResult);
        int responseCode = billingResult.responseCode;
        // Only codes 1 and 6 count as failure; any other non-zero code is only logged.
        if (responseCode == 0) activity.onSubscriptionSuccess();
        else if (responseCode == 1 || responseCode == 6) activity.onSubscriptionFailed();
    }

    @Override
    public final void onPurchaseHistory(BillingResult billingResult, List list) {
        Log.d("MainActivity", "onQueryPurchasesResponse: code - " + billingResult.responseCode);
        // The same task class that BillingActivityListener uses is posted here with 3 as its last
        // argument.
        activity.runOnUiThread(new PurchaseResultTask(activity, billingResult, list, 3));
    }

    @Override
    public final void onProductDetails(BillingResult billingResult, List list) {
        MainActivity activity = this.activity;

        Log.d("MainActivity", "startInAppPurchase: Billing Client Query Result Code " + billingResult.responseCode);
        // An empty list with code 0 is treated as a failure, and the activity's stored details are
        // left as they were.
        if (billingResult.responseCode != 0 || list.isEmpty()) {
            Log.e("MainActivity", "Product details query failed. Response Code: " + billingResult.responseCode);
            return;
        }

        try {
            // Only the first product is used. It replaces any earlier value on the activity before
            // its offers are read.
            activity.subscriptionDetails = (ProductDetails) list.get(0);
            ArrayList<SubscriptionOffer> subscriptionOffers = (ArrayList<SubscriptionOffer>) activity.subscriptionDetails.subscriptionOffers;
            for (SubscriptionOffer offer : subscriptionOffers) {
                String basePlanId = offer.basePlanId;
                List phases = offer.pricing.phases;
                // The price is the first pricing phase's formatted text. An offer with no phases
                // throws, and the catch then ends the loop for the remaining offers.
                String price = ((PricingPhase) phases.get(0)).formattedPrice;
                // true marks the monthly plan, false the yearly one
                if (basePlanId.equals("baseunlimited9")) activity.runOnUiThread(new PurchaseResultTask(activity, true, price, 2));
                else if (basePlanId.equals("yearly90")) activity.runOnUiThread(new PurchaseResultTask(activity, false, price, 2));
                // Offers with other base plan ids reach only this log line.
                Log.d("MainActivity", "startInAppPurchase: basePlanId : " + basePlanId + " price : " + price);
            }
        } catch (Exception e) {
            Log.e("MainActivity", "Error startInAppPurchase", e);
        }
    }

}
