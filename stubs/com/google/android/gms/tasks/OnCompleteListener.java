/* Stand-in for Google Play services' task completion listener. */
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    /**
     * Receives the result itself, where the real listener receives the completed Task.
     */
    void onComplete(TResult result);
}
