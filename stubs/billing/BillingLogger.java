// Stand-in for the store libraries' logger, also used as the product-type holder of a purchase
// history query (billing stand-in) and as the review stand-in's logger.
package billing;

import android.util.Log;

import java.util.Locale;

public final class BillingLogger {
    public String productType;

    public BillingLogger() {
    }

    public BillingLogger(String tag) {
        this.productType = tag;
    }

    public static String formatMessage(String tag, String format, Object[] args) {
        String message = args.length > 0 ? String.format(Locale.US, format, args) : format;
        return tag == null ? message : tag + " : " + message;
    }

    public void log(String format, Object[] args) {
        Log.i("PlayCore", formatMessage(productType, format, args));
    }
}
