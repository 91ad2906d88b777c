// Stand-in for Play Core's executor-bound completion listener (review stand-in): tells the listener on its executor.
package tasks;

import java.util.concurrent.Executor;

public final class OnCompleteListenerWrapper {
    private final Executor executor;
    private final OnCompleteListener listener;

    public OnCompleteListenerWrapper(Executor executor, OnCompleteListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    public void onComplete(ReviewTask task) {
        executor.execute(() -> listener.onReviewInfoReady(task));
    }
}
