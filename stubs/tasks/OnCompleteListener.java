// Stand-in for Play Core's OnCompleteListener (review stand-in).
package tasks;

public interface OnCompleteListener {
    void onReviewInfoReady(ReviewTask task);
}
