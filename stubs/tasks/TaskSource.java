// Stand-in for Play Core's TaskCompletionSource (review stand-in): owns the task it completes.
package tasks;

public final class TaskSource {
    public final ReviewTask task = new ReviewTask();
}
