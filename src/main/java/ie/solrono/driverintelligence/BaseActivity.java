/*
 * Base activity shared by the app's screens. onCreate creates a non-cancelable progress dialog,
 * and each onStart sets the layout's toolbar as the action bar. onResume and onPause track whether
 * the activity is in the foreground, and onResume also reports the resume to AllyApplication. On
 * pause it hides the progress dialog and dismisses any info dialog or dialog fragment it holds.
 */
package ie.solrono.driverintelligence;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

public class BaseActivity
        extends AppCompatActivity {
    /**
     * mAlertDialog holds the current info dialog and mDialogFragment a dialog fragment set by
     * subclasses; onPause dismisses both.
     */
    protected AlertDialog mAlertDialog;
    protected DialogFragment mDialogFragment;
    protected ProgressDialog mProgressDialog;
    /**
     * True between onResume and onPause.
     */
    protected boolean mIsActivityActive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        configureToolbar();
    }

    /**
     * Configures the toolbar
     */
    protected void configureToolbar() {
        // The toolbar is looked up by R.id.toolbar in whichever layout the subclass has set before
        // onStart.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsActivityActive = true;
        // Notify AllyApplication that this activity has resumed
        AllyApplication.getInstance().onActivityResumed(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsActivityActive = false;
        hideProgress();
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
        // A dialog fragment may exist without a dialog, before its dialog is created or after it
        // is gone, so getDialog is checked before dismissing.
        if (mDialogFragment != null && mDialogFragment.getDialog() != null && mDialogFragment.getDialog().isShowing()) {
            mDialogFragment.dismiss();
        }
    }

    /**
     * Show dialog with customized title and message
     *
     * @param title   dialog title
     * @param message dialog message
     */
    protected void showInfoDialog(String title, String message) {
        // Dismisses any earlier info dialog first, so only one is tracked and shown at a time.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
        mAlertDialog = buildInfoDialog(title, message);
        mAlertDialog.show();
    }

    public void showProgress(String message) {
        // The progress dialog is null before onCreate, so calling showProgress earlier does
        // nothing.
        if (mProgressDialog != null) {
            mProgressDialog.setMessage(message);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }
    }

    public void hideProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Helper method to build info dialogs. This dialog sets the title and
     * message and wires the button.
     */
    private AlertDialog buildInfoDialog(String title,
                                        String message) {

        // Title, message and button are set on the created dialog rather than on the builder; a
        // null message leaves the body empty, and the neutral OK button just dismisses the dialog.
        AlertDialog dialog = new AlertDialog.Builder(this).create();

        // Set the dialog title
        dialog.setTitle(title);

        // Set the dialog message
        if (message != null) {
            dialog.setMessage(message);
        }

        // Wire up the OK button
        dialog.setButton(AlertDialog.BUTTON_NEUTRAL,
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        return dialog;
    }
}
