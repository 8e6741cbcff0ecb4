// Stand-in for Google Play services' Task: the result of an asynchronous operation. Listeners
// added with addOnCompleteListener are called on the main looper once the task is complete.
package com.google.android.gms.tasks;

import androidx.annotation.NonNull;

public abstract class Task<TResult> {

    public abstract boolean isSuccessful();

    public abstract TResult getResult();

    @NonNull
    public abstract Task<TResult> addOnCompleteListener(@NonNull OnCompleteListener<TResult> listener);
}
