/*
 * Runs one of three billing steps chosen by mode, casting target and arg to the types that mode
 * needs. Mode 3 stores the first product of a details list on a BillingActivity and copies each
 * base plan's first pricing-phase price into the monthly or yearly label. Any mode other than 3
 * needs a MainActivity: mode 4 starts the purchase flow, and every remaining mode treats arg as a
 * Purchase to settle.
 */
package app.billing;

import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingFlowBuilder;
import com.android.billingclient.api.PricingPhase;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SubscriptionOffer;
import com.app.writecream.BillingActivity;
import com.app.writecream.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Billing steps run on the UI thread. Mode 3 (BillingActivity, product list) shows the plan
 * prices; mode 4 (MainActivity, Boolean monthly) launches the billing flow; mode 5 (MainActivity,
 * Purchase) acknowledges a completed purchase.
 */
public final class BillingUiTask implements Runnable {

    public final int mode;
    public final Object target;
    public final Object arg;

    public BillingUiTask(int mode, Object target, Object arg) {
        this.mode = mode;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        if (mode == 3) {
            BillingActivity activity = (BillingActivity) target;
            // Only element 0 is read; an empty list throws here and any further products are
            // ignored.
            activity.productDetails = (ProductDetails) ((List) arg).get(0);
            for (SubscriptionOffer offer : activity.productDetails.subscriptionOffers) {
                String price = ((PricingPhase) offer.pricing.phases.get(0)).formattedPrice;
                // Offers whose base plan matches neither id are skipped. If two offers share a
                // plan, the later one's price wins.
                if (offer.basePlanId.equals("baseunlimited9")) activity.monthlyPlanPrice.setText(price);
                else if (offer.basePlanId.equals("yearly90")) activity.yearlyPlanPrice.setText(price);
            }
            return;
        }
        MainActivity activity = (MainActivity) target;
        if (mode == 4) {
            // Without a connected client or loaded details the flow cannot be built, so the user
            // gets a toast and nothing is launched.
            if (activity.billingClient == null || !activity.billingClient.isReady() || activity.subscriptionDetails == null) {
                Toast.makeText(activity, "Billing is not ready yet", Toast.LENGTH_LONG).show();
                return;
            }
            BillingFlowBuilder builder = new BillingFlowBuilder();
            // arg is the Boolean monthly choice passed through to buildBillingParams. The launch
            // result code is only logged, not acted on.
            builder.productDetailsParamsList = new ArrayList<>(MainActivity.buildBillingParams(activity.subscriptionDetails, (Boolean) arg));
            Log.d("MainActivity", "launchBillingFlow: " + activity.billingClient.launchBillingFlow(activity, builder.build()).responseCode);
            return;
        }
        Purchase purchase = (Purchase) arg;
        // Pending purchases are left alone: they are neither acknowledged nor counted as a
        // success.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) return;
        // An unacknowledged purchase is acknowledged by its token, with MainBillingListener taking
        // the answer. One already acknowledged goes straight to onSubscriptionSuccess.
        if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams params = new AcknowledgePurchaseParams();
            params.value = purchase.getPurchaseToken();
            activity.billingClient.acknowledgePurchase(params, new MainBillingListener(activity));
        } else activity.onSubscriptionSuccess();
    }
}
