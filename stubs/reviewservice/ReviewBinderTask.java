// Stand-in for Play Core's service-bound request task (review stand-in): runs the review call.
package reviewservice;

import tasks.TaskSource;

public final class ReviewBinderTask implements Runnable {
    private final ReviewServiceCallTask call;

    public ReviewBinderTask(ReviewService service, TaskSource source, TaskSource callSource, ReviewServiceCallTask call) {
        this.call = call;
    }

    @Override
    public void run() { call.run(); }
}
