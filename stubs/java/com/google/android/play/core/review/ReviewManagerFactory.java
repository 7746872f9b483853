// Stands in for ReviewManagerFactory of Play Core 1.x review (com.google.android.play.core.review).
// There is no store here: requesting a review flow fails, launching one completes at once.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

public class ReviewManagerFactory {
    private ReviewManagerFactory() {
    }

    /**
     * The context is ignored in this stub, unlike the Play Core factory, which uses it to reach
     * the Play Store.
     */
    public static ReviewManager create(Context context) {
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                return new DoneTask<>(false, null);
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                return new DoneTask<>(true, null);
            }
        };
    }

    /** An already completed task; listeners are posted to the main thread. */
    private static class DoneTask<T> extends Task<T> {
        private final boolean success;
        private final T result;

        DoneTask(boolean success, T result) {
            this.success = success;
            this.result = result;
        }

        @Override
        public boolean isSuccessful() {
            return success;
        }

        @Override
        public T getResult() {
            if (!success) {
                throw new IllegalStateException("No store is available for the review flow");
            }
            return result;
        }

        @Override
        public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
            return this;
        }
    }
}
