/*
 * Listener that Task notifies on every status change and on every error, with its progress state.
 */
package com.obsatro.business.commons.application;

public interface OnTaskStatusUpdatedListener {

    void onStatusUpdated(ProgressState progressState, TaskStatus taskStatus);
    
    void onErrorOccured(Enum<?> errorCode, ProgressState progressState, TaskStatus taskStatus);
    
}
