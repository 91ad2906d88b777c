// Stand-in for Play Core's requestReviewFlow call (review stand-in): answers with review info that opens the dialog.
package reviewservice;

import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.android.play.core.review.ReviewInfoImpl;

import reviewmanager.InAppReviewManager;
import tasks.TaskSource;

public final class ReviewServiceCallTask implements Runnable {
    private final InAppReviewManager manager;
    private final TaskSource source;

    public ReviewServiceCallTask(InAppReviewManager manager, TaskSource source, TaskSource callSource) {
        this.manager = manager;
        this.source = source;
    }

    @Override
    public void run() {
        // This answers locally, whereas Play Core's requestReviewFlow gets its review info from
        // the store's review service.
        InAppReviewManager.logger.log("requestInAppReview (%s): answered", new Object[]{manager.packageName});
        Intent intent = new Intent(manager.context, PlayCoreDialogWrapperActivity.class);
        PendingIntent confirmation = PendingIntent.getActivity(manager.context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        source.task.setResult(new ReviewInfoImpl(confirmation, false));
    }
}
