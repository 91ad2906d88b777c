// Stand-in for Play Core's review manager (review stand-in): the store's review service is always there.
package reviewmanager;

import android.content.Context;

import billing.BillingLogger;
import reviewservice.ReviewService;

public final class InAppReviewManager {
    public static final BillingLogger logger = new BillingLogger("ReviewService");

    public final Context context;
    public final String packageName;
    public final ReviewService reviewService = new ReviewService();

    public InAppReviewManager(Context context) {
        this.context = context;
        this.packageName = context.getPackageName();
    }
}
