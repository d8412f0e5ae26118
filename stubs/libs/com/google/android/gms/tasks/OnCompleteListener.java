// Stand-in for Google Play services Tasks (com.google.android.gms.tasks), written for this project:
// the callback a Task calls once it has finished, successfully or not.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
