/*
 * Runs one of three purchase follow-ups on a target chosen by mode, casting first and second to
 * what that mode needs. Mode 1 restores on a BillingActivity and mode 2 writes a price into the
 * loaded page. Any other mode asks the page, through evaluateJavascript, whether the account is
 * unlimited and hands the answer to SubscriptionCheckCallback.
 */
package app.billing;

import android.widget.Toast;

import com.android.billingclient.api.BillingResult;
import com.app.writecream.BillingActivity;
import com.app.writecream.MainActivity;

import java.util.List;

import org.json.JSONObject;

/**
 * Purchase results run on the UI thread. Mode 1 (BillingActivity, result, purchases) restores an
 * owned subscription; mode 2 (MainActivity, Boolean monthly, price) writes a store price into the
 * upgrade page; mode 3 (MainActivity, result, history) asks the page whether the account is
 * unlimited.
 */
public final class PurchaseResultTask implements Runnable {

    public final Object target;
    public final Object first;
    public final Object second;
    public final int mode;

    public PurchaseResultTask(Object target, Object first, Object second, int mode) {
        this.target = target;
        this.first = first;
        this.second = second;
        this.mode = mode;
    }

    @Override
    public final void run() {
        if (mode == 1) {
            BillingActivity activity = (BillingActivity) target;
            // A restore needs code 0 and a non-empty purchase list; a null list, an empty one and
            // any error all give the same toast.
            if (((BillingResult) first).responseCode == 0 && second != null && !((List) second).isEmpty()) activity.onBillingSuccess();
            else Toast.makeText(activity, "No subscription found", Toast.LENGTH_LONG).show();
            return;
        }
        MainActivity activity = (MainActivity) target;
        if (mode == 2) {
            // true targets the monthly-price element and false the yearly-price one. A page
            // without that element is left unchanged by the script's null check.
            String elementId = (Boolean) first ? "monthly-price" : "yearly-price";
            // JSONObject.quote turns the price into a quoted, escaped JavaScript string literal,
            // so characters in it cannot end the string early.
            activity.webView.loadUrl("javascript:(function() { var price = document.getElementById('" + elementId + "');"
                    + " if (price !== null) { price.innerText = " + JSONObject.quote((String) second) + "; } })()");
            return;
        }
        // An error or an empty history sends no script to the page.
        if (((BillingResult) first).responseCode == 0 && second != null && !((List) second).isEmpty()) {
            activity.webView.evaluateJavascript("(function() { return window.isUnlimited === true; })()", new SubscriptionCheckCallback(activity));
        }
    }
}
