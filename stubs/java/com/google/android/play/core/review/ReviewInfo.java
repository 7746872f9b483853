// Replaces ReviewInfo of Play Core 1.x review (com.google.android.play.core.review).
package com.google.android.play.core.review;

/** Handle for one review flow, handed from requestReviewFlow to launchReviewFlow. */
public class ReviewInfo {
}
