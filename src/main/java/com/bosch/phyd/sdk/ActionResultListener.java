package com.bosch.phyd.sdk;

/**
 * Listener for reporting of success, failure for an {@link Action}.
 */
public interface ActionResultListener {
    /**
     * Called with an {@link Action} and the associated {@link ActionResult}
     * after completion of the specific action.
     * @param action the completed action
     * @param actionResult the result of the action
     */
    void onActionResult(Action action, ActionResult actionResult);
}
