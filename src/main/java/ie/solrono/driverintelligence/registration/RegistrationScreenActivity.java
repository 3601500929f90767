/*
 * Hosts the registration pages in a ViewPager and asks for data-sharing consent until it has been
 * accepted. initViews wires the adapter and the back button, then shows a dialog that cannot be
 * cancelled if the privacy flag in user preferences is false. Accepting stores the flag, and
 * rejecting closes the app's task. Pressing back also closes the whole task.
 */
package ie.solrono.driverintelligence.registration;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.text.SpannableString;
import android.text.util.Linkify;

import androidx.appcompat.app.ActionBar;
import androidx.viewpager.widget.ViewPager;

import ie.solrono.driverintelligence.BaseActivity;
import ie.solrono.driverintelligence.R;
import ie.solrono.preferences.UserPref_;

public class RegistrationScreenActivity extends BaseActivity {

    protected UserPref_ userPref;
    protected ViewPager mPager;

    protected RegistrationScreenAdapter registrationScreenAdapter;

    /**
     * mPager is used here without being assigned, so it must already be bound when initViews runs.
     */
    public void initViews() {

        userPref = new UserPref_(this);

        registrationScreenAdapter = new RegistrationScreenAdapter(getFragmentManager());
        mPager.setAdapter(registrationScreenAdapter);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            //show back button
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }


        if (!userPref.privacyAccepted().get()) {

            final SpannableString s;
            // Android 10 and later get different consent text from earlier releases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                s = new SpannableString(getResources().getString(R.string.data_sharing_text));
            } else {
                s = new SpannableString(getResources().getString(R.string.data_sharing_preAndroid_q_text));
            }

            // Turns web addresses, email addresses, phone numbers and map addresses in the text
            // into tappable links.
            Linkify.addLinks(s, Linkify.ALL);
            AlertDialog.Builder builder = new AlertDialog.Builder(RegistrationScreenActivity.this);
            builder.setMessage(s)
                    .setTitle(R.string.data_sharing_title)
                    .setPositiveButton("Accept", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            // Once stored, this flag stops the dialog from appearing on later
                            // calls to initViews.
                            userPref.privacyAccepted().put(true);
                        }
                    })
                    .setNegativeButton("Reject", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            finishAffinity();
                        }
                    });
            // Create the AlertDialog object and show it
            builder.setCancelable(false);
            // Because the dialog cannot be cancelled, the only way out is Accept or Reject.
            builder.create().show();
        }
    }

    @Override
    public void onBackPressed() {
        // Closes this activity and all those below it in the task, instead of going back one page.
        finishAffinity();
    }
}
