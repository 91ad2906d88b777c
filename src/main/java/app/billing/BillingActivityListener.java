/*
 * Routes Play Billing callbacks for the billing screen back to BillingActivity. A purchase update
 * acknowledges each completed purchase that is not yet acknowledged, and a purchase already
 * acknowledged reports success straight away. The acknowledgement result comes back to a fresh
 * instance of this same class through onPurchaseLoad, which then calls onBillingSuccess or
 * onBillingFailure. History and product-detail results are posted to UI tasks through
 * runOnUiThread. Other response codes end in a toast or a log line, and code 7 also stores the
 * subscribed flag and closes the screen.
 */
package app.billing;

import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetailsListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryListener;
import com.android.billingclient.api.PurchaseLoadListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.app.writecream.BillingActivity;

import java.util.List;

public final class BillingActivityListener implements PurchasesUpdatedListener, ProductDetailsListener, PurchaseHistoryListener, PurchaseLoadListener {

    public final BillingActivity activity;

    public BillingActivityListener(BillingActivity billingActivity) {
        activity = billingActivity;
    }

    @Override
    public final void onPurchasesUpdated(BillingResult billingResult, List list) {
        int responseCode = billingResult.responseCode;
        // Only code 0 with a non-null list walks the purchases. A code 0 with a null list matches
        // none of the later branches, so it shows the generic toast "Something Went Wrong 0".
        if (responseCode == 0 && list != null) {
            for (Purchase purchase : (List<Purchase>) list) {
                // The try is per purchase, so one failing purchase is logged and the loop goes on
                // with the rest.
                try {
                    // Pending purchases are left alone until they complete
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) continue;
                    if (!purchase.isAcknowledged()) {
                        String token = purchase.getPurchaseToken();
                        // A null token throws here and is caught below, so that purchase is
                        // neither acknowledged nor reported as a success.
                        if (token == null) throw new IllegalArgumentException("Purchase token must be set");
                        AcknowledgePurchaseParams params = new AcknowledgePurchaseParams();
                        params.value = token;
                        // The new instance's onPurchaseLoad turns the acknowledgement's response
                        // code into the activity's success or failure callback.
                        PurchaseLoadListener listener = new BillingActivityListener(activity);
                        activity.billingClient.acknowledgePurchase(params, listener);
                    } else activity.onBillingSuccess();
                } catch (Exception e) {
                    Log.e("BillingActivity", "Error handling purchase", e);
                }

            }
        } else if (responseCode == 1) {
            Log.d("BillingActivity", "onPurchasesUpdated: user cancellation");
        }
        else if (responseCode == 3) Toast.makeText(activity, "Subscription Unavailable", Toast.LENGTH_LONG).show();
        else if (responseCode == 7) {
            Toast.makeText(activity, "Already Subscribed", Toast.LENGTH_LONG).show();
            // The flag is written before the close button is clicked, so code reached through that
            // click can already read it from preferences.
            activity.preferences.edit().putBoolean("isSubscribed", true).apply();
            activity.closeButton.callOnClick();
        } else if (responseCode == 12) Toast.makeText(activity, "Network Error", Toast.LENGTH_LONG).show();
        else {
            Toast.makeText(activity, "Something Went Wrong " + billingResult.responseCode, Toast.LENGTH_LONG).show();
            Log.d("BillingActivity", "onPurchasesUpdated: " + billingResult.responseCode);
        }
    }

    @Override
    public final void onPurchaseLoad(BillingResult billingResult) {
        Log.d("BillingActivity", "handlePurchase: load callback " + billingResult);
        int responseCode = billingResult.responseCode;
        // Codes other than 0, 1 and 6 produce only the log line above, and neither activity
        // callback is called.
        if (responseCode == 0) activity.onBillingSuccess();
        else if (responseCode == 1 || responseCode == 6) activity.onBillingFailure();
    }

    @Override
    public final void onPurchaseHistory(BillingResult billingResult, List list) {
        // The history result and list are passed unchanged, with 1 as the task's last argument.
        // MainBillingListener builds the same task with 3.
        activity.runOnUiThread(new PurchaseResultTask(activity, billingResult, list, 1));
    }

    @Override
    public final void onProductDetails(BillingResult billingResult, List list) {
        Log.d("BillingActivity", "startInAppPurchase: Billing Client Query Result Code " + billingResult.responseCode);
        // A code 0 with an empty list is logged as a failure, just like a non-zero code, and no UI
        // task is posted.
        if (billingResult.responseCode == 0 && !list.isEmpty()) activity.runOnUiThread(new BillingUiTask(3, activity, list));
        else Log.e("BillingActivity", "Product details query failed. Response Code: " + billingResult.responseCode);
    }

}
