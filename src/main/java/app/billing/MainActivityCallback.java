/*
 * Serves two unrelated callback roles, chosen by how the object is built. As a task completion
 * listener it carries on the in-app review request for MainActivity. As a critical section it
 * edits the event stores behind an Uploader. target and payload are untyped and cast per role, so
 * callers must pair them correctly, or a ClassCastException follows. Reviews need a MainActivity
 * and a ReviewRequestHolder. execute needs an Uploader with either an Iterable of ids or a Map of
 * counts. mode is read only by execute.
 */
package app.billing;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.app.writecream.MainActivity;
import com.google.android.datatransport.runtime.firebase.transport.LogEventDroppedReason;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.persistence.DroppedEventsTransaction;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;
import com.google.android.datatransport.runtime.synchronization.CriticalSection;
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewInfoImpl;
import com.google.android.play.core.review.ReviewResultReceiver;

import java.util.Map;
import java.util.Set;

import review.ReviewRequestHolder;
import reviewmanager.ReviewErrorException;
import tasks.OnCompleteListener;
import tasks.ReviewTask;
import tasks.TaskSource;

public final class MainActivityCallback implements OnCompleteListener, CriticalSection {

    public final Object target;
    public final Object payload;
    public final int mode;

    public MainActivityCallback(int mode, Object target, Object payload) {
        this.mode = mode;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Receives the review-info request. On success it either skips the flow or launches the review
     * dialog, and on failure it only logs the status code.
     */
    @Override
    public final void onReviewInfoReady(ReviewTask task) {
        MainActivity activity = (MainActivity) target;
        ReviewRequestHolder manager = (ReviewRequestHolder) payload;

        if (task.isSuccessful()) {
            ReviewInfo reviewInfo = (ReviewInfo) task.getResult();
            ReviewInfoImpl reviewInfoImpl = (ReviewInfoImpl) reviewInfo;
            // With skipFlow set, no activity is launched; a task completed with a null result
            // replaces the incoming one before the log below.
            if (reviewInfoImpl.skipFlow) {
                ReviewTask task2 = new ReviewTask();
                task2.setResult(null);
                task = task2;
            } else {
                Intent intent = new Intent(activity, PlayCoreDialogWrapperActivity.class);
                intent.putExtra("confirmation_intent", reviewInfoImpl.confirmationIntent);
                // The wrapper activity receives the caller's current system UI visibility flags
                // together with the confirmation intent.
                intent.putExtra("window_flags", activity.getWindow().getDecorView().getWindowSystemUiVisibility());
                TaskSource source = new TaskSource();
                Handler handler = (Handler) manager.handler;
                // When the wrapper activity reports back, the receiver completes source's task on
                // the holder's handler, so task below tracks the launched flow.
                intent.putExtra("result_receiver", new ReviewResultReceiver(handler, source));
                activity.startActivity(intent);
                task = source.task;
            }
            // isSuccessful is read right away. On the launched path it shows the task's state at
            // this moment, not the user's final choice.
            Log.d("MainActivity", "showInAppReview: in-app review flow - " + task.isSuccessful());
        } else {
            // The cast expects every failure of this task to be a ReviewErrorException.
            ReviewErrorException e = (ReviewErrorException) task.getException();
            Log.e("MainActivity", "showInAppReview: Error: " + e.status.getStatusCode());
        }
    }

    /**
     * Both modes return null. All work happens as side effects on the SQLite event stores.
     */
    @Override
    public final Object execute() {
        int mode = this.mode;
        Object payload = this.payload;
        Object target = this.target;
        // Mode 1 deletes the given event ids; otherwise dropped events are recorded per log source
        if (mode == 1) {
            Uploader repository = (Uploader) target;
            Iterable iterable = (Iterable) payload;
            SQLiteEventStore eventStore = (SQLiteEventStore) repository.eventStore;
            // An empty id collection issues no statement at all.
            if (iterable.iterator().hasNext()) {
                String query = "DELETE FROM events WHERE _id in " + SQLiteEventStore.toIdList(iterable);
                eventStore.getDb().compileStatement(query).execute();
            }
            return null;
        }
        Uploader repository2 = (Uploader) target;
        Map map = (Map) payload;
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            // Each value must be an Integer and is widened to the long count, so 5 becomes 5L.
            // Every entry gets the same reason, with its map key as the log source.
            long count = ((Integer) entry.getValue()).intValue();
            LogEventDroppedReason reason = LogEventDroppedReason.INVALID_PAYLOD;
            String key = (String) entry.getKey();
            SQLiteEventStore metricsStore = (SQLiteEventStore) repository2.clientHealthMetricsStore;
            // One transaction runs per entry, so a map of three sources runs three separate
            // transactions.
            metricsStore.inTransaction(new DroppedEventsTransaction(count, key, reason));
        }
        return null;
    }

}
