// Stand-in for Play Core's ReviewInfo implementation (review stand-in): the intent that confirms the review flow.
package com.google.android.play.core.review;

import android.app.PendingIntent;

public final class ReviewInfoImpl extends ReviewInfo {
    public final PendingIntent confirmationIntent;
    public final boolean skipFlow;

    public ReviewInfoImpl(PendingIntent confirmationIntent, boolean skipFlow) {
        this.confirmationIntent = confirmationIntent;
        this.skipFlow = skipFlow;
    }
}
