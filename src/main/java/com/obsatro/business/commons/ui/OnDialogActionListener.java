package com.obsatro.business.commons.ui;

/**
 * To be implemented by fragments pulling themeable alert dialogs.
 * 
 */
public interface OnDialogActionListener {

    /**
     * The kind of user response reported to the target fragment.
     */
    public enum DialogAction {

        /**
         * Dialog canceled. Occurs on cancelable dialogs only (see ThemeableAlertDialogFragment.Builder#cancelable()).
         */
        CANCELLED,

        /**
         * Positive button in the dialog clicked.
         */
        POSITIVE,

        /**
         * Neutral button in the dialog clicked.
         */
        NEUTRAL,

        /**
         * The negative button was clicked.
         */
        NEGATIVE

    }

    /**
     * requestCode is the one passed to the builder. customViewData is null unless a custom view is
     * configured.
     */
    void onDialogAction(DialogAction action, int requestCode,
            final Object customViewData);

}
