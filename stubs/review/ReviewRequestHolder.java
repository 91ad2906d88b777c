// Stand-in for Play Core's ReviewManager wrapper (review stand-in): the handler and manager of one review request.
package review;

import reviewmanager.InAppReviewManager;

public final class ReviewRequestHolder {
    public Object handler;
    public InAppReviewManager reviewManager;
}
