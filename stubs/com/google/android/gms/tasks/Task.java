// Stands in for Google Play services tasks (com.google.android.gms:play-services-tasks, not served): a finished task and its result.
package com.google.android.gms.tasks;

public abstract class Task<TResult> {
    public abstract boolean isSuccessful();

    public abstract TResult getResult();
}
