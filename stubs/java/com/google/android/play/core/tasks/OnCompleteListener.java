// Replaces OnCompleteListener of Play Core 1.x tasks (com.google.android.play.core.tasks).
package com.google.android.play.core.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
