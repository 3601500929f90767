/*
 * Displays license text in a WebView with an agree button, opens over a target fragment through
 * showLicense, and reports back through OnDialogActionListener. showLicense puts the LicenseConfig
 * into the arguments and replaces the target's container with this fragment on the back stack.
 * onAttach reads the config, and onViewCreated sets the action bar title and loads the text.
 * Agreeing sends POSITIVE; leaving any other way sends CANCELLED from onDetach, unless the
 * instance state has been saved.
 */
package com.obsatro.business.commons.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obsatro.business.commons.R;
import com.obsatro.business.commons.tools.Theme;
import com.obsatro.business.commons.ui.OnDialogActionListener;

public class LicenseFragment extends Fragment {

    private static final String LICENSE_CONFIG_KEY =
            LicenseFragment.class.getName() + ".licenseConfig";

    /**
     * Read from the arguments in onAttach; its package-private resource ids supply the title and
     * the license text.
     */
    private LoginViewFragment.LicenseConfig licenseConfig;

    private WebView webView;

    private boolean wasAgreed = false;

    private boolean isRotating =  false;

    /**
     * The target must implement OnDialogActionListener, because notifyListener casts it
     * unconditionally.
     */
    public static void showLicense(
            final Fragment targetFragment,
            final int requestCode,
            final LoginViewFragment.LicenseConfig licenseConfig) {

        if (!(targetFragment instanceof OnDialogActionListener)) {
            throw new IllegalArgumentException("The target fragment needs to implement "
                    + OnDialogActionListener.class.getName());
        }

        final LicenseFragment fragment = new LicenseFragment();
        final Bundle arguments = new Bundle();
        arguments.putSerializable(LICENSE_CONFIG_KEY, licenseConfig);
        fragment.setArguments(arguments);
        fragment.setTargetFragment(targetFragment, requestCode);
        final FragmentManager fragmentManager = targetFragment.getFragmentManager();
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Custom animations only apply to operations added after them
        fragmentTransaction.setCustomAnimations(
                Theme.getAndroidResId(targetFragment.getResources(), "anim/dialog_enter"),
                Theme.getAndroidResId(targetFragment.getResources(), "anim/dialog_exit"));
        // Replaces whatever occupies the target's own container id, so the license takes the
        // target's place until the back stack is popped.
        fragmentTransaction.replace(targetFragment.getId(), fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        this.licenseConfig = (LoginViewFragment.LicenseConfig) this.getArguments().getSerializable(
                LICENSE_CONFIG_KEY);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {

        return inflater.inflate(R.layout.license_view, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        final ActionBar actionBar = ((AppCompatActivity) this.getActivity()).getSupportActionBar();
        actionBar.setShowHideAnimationEnabled(false);
        actionBar.setTitle(this.licenseConfig.dialogTitleResId);
        actionBar.show();

        this.webView = (WebView) view.findViewById(R.id.login_licenseText);

        if (this.getResources().getResourceTypeName(this.licenseConfig.dialogTextResId).equals("raw")) {
            final String resId = this.getResources().getResourceEntryName(this.licenseConfig.dialogTextResId);
            this.webView.loadUrl("file:///android_res/raw/" + resId);
        } else {
            final String html = this.getString(this.licenseConfig.dialogTextResId);
            this.webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        }

        view.findViewById(R.id.login_licenseAgreeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                LicenseFragment.this.agreeLicenseAndFinish();
            }
        });
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // Marks that the state is being saved, which onDetach treats as a configuration change
        // rather than the user leaving.
        this.isRotating = true;
    }

    @Override
    public void onDetach() {
        // Back navigation, or any other removal without agreeing, counts as a cancel.
        if (!this.isRotating && !this.wasAgreed) {
            notifyListener(OnDialogActionListener.DialogAction.CANCELLED);
        }
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // Relies on onViewCreated having run to set webView.
        this.webView.destroy();
        super.onDestroy();
    }

    private void agreeLicenseAndFinish() {
        // Set before the pop so that the later onDetach does not also send CANCELLED.
        this.wasAgreed = true;
        this.finish();
        this.notifyListener(OnDialogActionListener.DialogAction.POSITIVE);
    }

    private void notifyListener(final OnDialogActionListener.DialogAction dialogAction) {
        final OnDialogActionListener listener = (OnDialogActionListener) this.getTargetFragment();
        listener.onDialogAction(dialogAction, this.getTargetRequestCode(), null);
    }

    private void finish() {
        this.getFragmentManager().popBackStack();
    }
}
