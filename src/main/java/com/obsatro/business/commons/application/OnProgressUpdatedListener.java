/*
 * Callback that receives a task's current ProgressState.
 */
package com.obsatro.business.commons.application;

public interface OnProgressUpdatedListener {
 
    void onProgressUpdated(ProgressState currentProgressState);
    
}
