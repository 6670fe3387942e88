/* Stand-in for the Play Core library, which no registry here serves; see README. */
package com.google.android.play.core.tasks;

public interface OnCompleteListener<ResultT> {
    void onComplete(Task<ResultT> task);
}
