/*
 * Shows a non-cancellable spinner dialog from a DialogFragment. Its message is passed in through
 * the fragment arguments when the fragment is created and can be replaced later through setText.
 */
package com.obsatro.business.commons.tools;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/** Progress dialog with indeterminable spinner and configurable message. */
public class SimpleProgressDialog extends DialogFragment {

    private static final String PARAMETER_MESSAGE = "message";

    /** Factory, use this instead of constructor. */
    public static SimpleProgressDialog newInstance(CharSequence message) {
        SimpleProgressDialog fragment = new SimpleProgressDialog();
        Bundle args = new Bundle();
        // Kept in the arguments Bundle so the message is available again when the system recreates
        // the fragment.
        args.putCharSequence(PARAMETER_MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCancelable(false);
        dialog.setMessage(getArguments().getCharSequence(PARAMETER_MESSAGE));
        return dialog;
    }

    public void setText(CharSequence text) {
        // getDialog is null before onCreateDialog and after dismissal, so text set at those times
        // is dropped.
        ProgressDialog dialog = (ProgressDialog) getDialog();
        if (null != dialog) {
            dialog.setMessage(text);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // Also sets the fragment-level cancelable flag, so back presses and outside touches cannot
        // dismiss the dialog the fragment manages.
        setCancelable(false);
    }
}
