// Stand-in for Play Core's review flow result receiver (review stand-in): completes the flow's task when the dialog answers.
package com.google.android.play.core.review;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import tasks.TaskSource;

public final class ReviewResultReceiver extends ResultReceiver {
    private final TaskSource source;

    public ReviewResultReceiver(Handler handler, TaskSource source) {
        super(handler);
        this.source = source;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        source.task.setResult(null);
    }
}
