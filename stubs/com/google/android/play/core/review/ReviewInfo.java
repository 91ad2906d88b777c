// Stand-in for Play Core's ReviewInfo (review stand-in).
package com.google.android.play.core.review;

public abstract class ReviewInfo {
}
