/*
 * Handles every button on the billing screen, with the option given at construction picking the
 * action. Options 0 and 1 switch the highlighted plan card, the renewal text and monthlySelected.
 * Option 2 launches the subscription purchase for whichever plan is selected, and 3 runs the
 * default back behaviour. Any other value queries existing subscriptions. That result arrives in
 * BillingActivityListener.onPurchaseHistory.
 */
package app.billing;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingFlowBuilder;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchaseHistoryListener;
import com.android.billingclient.api.SubscriptionFlags;
import com.app.writecream.BillingActivity;
import com.app.writecream.R;

import java.util.ArrayList;
import java.util.List;

public final class PlanClickListener implements View.OnClickListener {

    public final BillingActivity activity;
    public final int option;

    public PlanClickListener(BillingActivity billingActivity, int option) {
        this.option = option;
        this.activity = billingActivity;
    }

    @Override
    public final void onClick(View view) {
        BillingActivity billingActivity = this.activity;
        if (option == 0) {
            billingActivity.monthlyPlanCard.setBackgroundResource(R.drawable.active_card_shape);
            billingActivity.yearlyPlanCard.setBackgroundResource(R.drawable.inactive_card_shape);
            billingActivity.subscriptionInfoText.setText("Subscription auto renews on every 1 Month unless you cancel your subscription.");
            // Option 2 reads this flag, so a purchase click uses the card chosen most recently.
            billingActivity.monthlySelected = true;
        } else if (option == 1) {
            billingActivity.monthlyPlanCard.setBackgroundResource(R.drawable.inactive_card_shape);
            billingActivity.yearlyPlanCard.setBackgroundResource(R.drawable.active_card_shape);
            billingActivity.subscriptionInfoText.setText("Subscription auto renews on every 1 Year unless you cancel your subscription.");
            billingActivity.monthlySelected = false;
        } else if (option == 2) {
            // The selection is read before the readiness check and passed with productDetails to
            // buildBillingParams.
            Boolean bool = billingActivity.monthlySelected;
            try {
                // When the client is not ready, only a toast is shown and the launch is not
                // retried.
                if (billingActivity.billingClient.isReady()) {
                    BillingFlowBuilder builder = new BillingFlowBuilder();

                    SubscriptionFlags flags = new SubscriptionFlags();
                    flags.enabled = true;
                    builder.subscriptionFlags = flags;

                    List billingParams = BillingActivity.buildBillingParams(billingActivity.productDetails, bool);
                    builder.productDetailsParamsList = new ArrayList<>(billingParams);
                    BillingFlowParams params = builder.build();
                    BillingResult result = billingActivity.billingClient.launchBillingFlow(billingActivity, params);
                    // The launch result is only logged. The purchase outcome itself arrives later
                    // through the purchases-updated callback.
                    Log.d("BillingActivity", "Billing flow launch result: " + result.responseCode);
                } else Toast.makeText(billingActivity, "Billing is not ready yet", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Log.e("BillingActivity", "Error launching billing flow", e);
            }
        }
        else if (option == 3) BillingActivity.invokeSuperBackPressed(billingActivity);
        else {
            Log.d("BillingActivity", "onClick: " + billingActivity.billingClient.isReady());
            if (billingActivity.billingClient.isReady()) {
                AcknowledgePurchaseParams queryPurchasesParams = new AcknowledgePurchaseParams();
                // The same params class used for acknowledgement carries "subs" here as the query
                // argument.
                queryPurchasesParams.value = "subs";
                try {
                    // A new listener receives the query result and posts it as a
                    // PurchaseResultTask with 1 as its last argument.
                    PurchaseHistoryListener listener = new BillingActivityListener(billingActivity);
                    billingActivity.billingClient.queryPurchasesAsync(queryPurchasesParams, listener);
                } catch (Exception e2) {
                    Log.e("BillingActivity", "queryPurchases: error - ", e2);
                }
            } else Toast.makeText(billingActivity, "Billing Client is not ready yet", Toast.LENGTH_SHORT).show();
        }
    }
}
