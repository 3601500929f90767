package com.obsatro.business.commons.tools;

import android.os.Bundle;

/**
 * Listener interface for notification on an action performed on {@link AlertDialog}.
 */
public interface OnAlertDialogActionListener {

    /**
     * Tells onAlertDialogAction which kind of action was performed. It is the first argument of
     * every callback.
     */
    enum ActionType {
        POSITIVE, NEUTRAL, NEGATIVE;

    }

    /**
     * Called when an action is performed on {@link AlertDialog}.
     * 
     * @param actionType
     *            the type of performed action.
     * @param dataBundle
     *            the {@link Bundle} containing information relevant to the event.
     */
    void onAlertDialogAction(ActionType actionType, Bundle dataBundle);
}
