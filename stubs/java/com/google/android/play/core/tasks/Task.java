// Replaces Task of Play Core 1.x (com.google.android.play.core.tasks): the outcome of an operation.
package com.google.android.play.core.tasks;

public abstract class Task<T> {
    public abstract boolean isSuccessful();

    /** The result; throws IllegalStateException when the task did not succeed. */
    public abstract T getResult();

    /** Calls the listener on the main thread once the task is complete. */
    public abstract Task<T> addOnCompleteListener(OnCompleteListener<T> listener);
}
