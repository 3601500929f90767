package com.bosch.phyd.sdk;

/**
 * Implement this interface to observe internal SDK inconsistent state, for debug purposes.
 */
public interface InconsistentStateListener {


    /**
     * This method will be called upon reaching any internal inconsistent state, for debug purposes
     *
     * @param inconsistentState The inconsistent state that has been detected.
     */
    void onReachedInconsistentState(InconsistentState inconsistentState);

}
