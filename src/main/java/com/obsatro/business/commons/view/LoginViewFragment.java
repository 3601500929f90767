/*
 * Presents a login form with an optional account field, username, password, a license checkbox and
 * a debug-only endpoint spinner, configured by a serializable LoginViewFragmentBuilder stored in
 * the arguments. onViewCreated reads the builder, looks up the views, applies the configuration
 * and attaches listeners in that order, because each later step uses the views found earlier. The
 * login button is enabled only while every required field has text and the license is checked;
 * tapping it hides the keyboard and calls the presenter's doLoginAction. Checking the license box
 * by hand opens LicenseFragment, whose result can clear the box again when this view is restored.
 */
package com.obsatro.business.commons.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obsatro.business.commons.R;
import com.obsatro.business.commons.tools.KeyboardTool;
import com.obsatro.business.commons.ui.OnDialogActionListener;

import java.io.Serializable;

public class LoginViewFragment extends ViewFragment<LoginViewFragment.LoginPresenter>
        implements OnDialogActionListener {

    private LoginViewFragmentBuilder loginViewConfig;

    private static final String LOGIN_BUILDER_KEY = LoginViewFragmentBuilder.class.getName();

    private EditText accountEdit;

    private EditText userEdit;

    private EditText passwordEdit;

    private Button loginButton;

    private CheckBox licenseCheck;

    private Spinner endPointsSpinner;

    /**
     * Set from the license result; true only when the last result was CANCELLED.
     */
    private boolean licenseWasDismissed = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.login_view;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        final AppCompatActivity activity = (AppCompatActivity) this.getActivity();
        // Hidden on every view creation, which also undoes LicenseFragment showing it once this
        // view returns from the back stack.
        activity.getSupportActionBar().hide();

        // Read on each view creation, before applyConfiguration needs it.
        this.loginViewConfig = (LoginViewFragmentBuilder) this.getArguments().getSerializable(LOGIN_BUILDER_KEY);

        this.getViews();
        this.applyConfiguration();
        this.addWatchersToEdits();
        this.addLicenseCheckListener();
        this.addLoginButtonListener();
    }

    private void getViews() {
        this.accountEdit = (EditText) this.view.findViewById(R.id.login_account);
        this.userEdit = (EditText) this.view.findViewById(R.id.login_username);
        this.passwordEdit = (EditText) this.view.findViewById(R.id.login_password);
        this.loginButton = (Button) this.view.findViewById(R.id.login_button);
        this.licenseCheck = (CheckBox) this.view.findViewById(R.id.login_license);
        this.endPointsSpinner = (Spinner) this.view.findViewById(R.id.login_endpoints);
    }

    private void applyConfiguration() {
        // The checkbox label is the only license setting used here; the title and text go to
        // LicenseFragment.
        this.licenseCheck.setText(this.loginViewConfig.licenseConfig.checkBoxTextResId);

        this.setVisibility(this.accountEdit, this.loginViewConfig.useAccountField);
        this.setVisibility(this.endPointsSpinner, this.loginViewConfig.inDebugMode);

        // A 0 id hides the title, while a 0 logo or background id keeps what the layout defines.
        if (this.loginViewConfig.titleResId != 0) {
            final TextView title = (TextView) this.view.findViewById(R.id.login_title);
            title.setText(this.loginViewConfig.titleResId);
        } else {
            this.setVisibility(this.view.findViewById(R.id.login_title), false);
        }

        if (this.loginViewConfig.appLogoResId != 0) {
            final ImageView logo = (ImageView) this.view.findViewById(R.id.login_appLogo);
            logo.setImageResource(this.loginViewConfig.appLogoResId);
        }

        if (this.loginViewConfig.backgroundResId != 0) {
            this.view.setBackgroundResource(this.loginViewConfig.backgroundResId);
        }
    }

    private void setVisibility(final View target, final boolean visible) {
        target.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void addWatchersToEdits() {
        // One shared watcher re-evaluates the button after edits to any of the three fields.
        final TextWatcher watcher = new EnableLoginButtonWatcher();
        this.accountEdit.addTextChangedListener(watcher);
        this.userEdit.addTextChangedListener(watcher);
        this.passwordEdit.addTextChangedListener(watcher);
    }

    private void addLoginButtonListener() {
        this.loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                KeyboardTool.hideKeyboard(LoginViewFragment.this.getActivity());
                LoginViewFragment.this.presenter.doLoginAction();
            }
        });
    }

    private void addLicenseCheckListener() {
        this.licenseCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                LoginViewFragment.this.checkIfLoginButtonEnabled();
                // isPressed limits this to a touch on the box, so setChecked from setLicenseCheck
                // or from state restore does not open the license. isResumed skips changes made
                // while the fragment is not in the foreground.
                if (isChecked && LoginViewFragment.this.isResumed()
                        && LoginViewFragment.this.licenseCheck.isPressed()) {
                    LoginViewFragment.this.showLicense();
                }
            }
        });
    }

    private void showLicense() {
        // Passes request code 0, which onDialogAction ignores.
        LicenseFragment.showLicense(this, 0, this.loginViewConfig.licenseConfig);
    }

    @Override
    public void onDialogAction(final DialogAction dialogAction, final int requestCode, final Object params) {
        // POSITIVE resets the flag, so only the latest result counts.
        this.licenseWasDismissed = dialogAction == DialogAction.CANCELLED;
    }

    @Override
    public void onViewStateRestored(final Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Runs after the checkbox state is restored, so a cancelled license overrides the restored
        // checked state.
        this.disableLicenseCheckIfDismissedByUser();
    }

    private void disableLicenseCheckIfDismissedByUser() {
        if (this.licenseWasDismissed) {
            // Unchecking does not reopen the license, and it disables the login button through the
            // checked listener.
            this.licenseCheck.setChecked(false);
        }
    }

    @Override
    public void onPause() {
        KeyboardTool.hideKeyboard(this.getActivity());
        super.onPause();
    }

    private void checkIfLoginButtonEnabled() {
        // The account counts only when its field is in use. For example, with useAccountField
        // false, an empty account, user a, password b and a checked box, the button is enabled.
        final boolean hasNoAccount = this.loginViewConfig.useAccountField && this.accountEdit.getText().toString().isEmpty();
        final boolean hasNoUser = this.userEdit.getText().toString().isEmpty();
        final boolean hasNoPassword = this.passwordEdit.getText().toString().isEmpty();

        this.loginButton.setEnabled(hasNoAccount == false
                && hasNoUser == false
                && hasNoPassword == false
                && this.licenseCheck.isChecked());
    }

    public CharSequence getAccount() {
        // Returns null rather than the hidden field's text when the account field is off.
        return this.loginViewConfig.useAccountField ? this.accountEdit.getText() : null;
    }

    public void setAccount(final CharSequence account) {
        this.accountEdit.setText(account);
    }

    public CharSequence getUser() {
        return this.userEdit.getText();
    }

    public void setUser(final CharSequence user) {
        this.userEdit.setText(user);
    }

    public CharSequence getPassword() {
        return this.passwordEdit.getText();
    }

    public void setPassword(final CharSequence password) {
        this.passwordEdit.setText(password);
    }

    public CharSequence getEndPoint() {
        // Null outside debug mode, where the spinner is hidden.
        return this.loginViewConfig.inDebugMode
                ? (String) this.endPointsSpinner.getSelectedItem()
                : null;
    }

    public void setEndPoint(final String endPoint) {
        if (this.loginViewConfig.inDebugMode) {
            // Looks the value up in the spinner's adapter, which must be an ArrayAdapter of
            // strings; false skips the selection animation.
            this.endPointsSpinner.setSelection(((ArrayAdapter<String>) this.endPointsSpinner.getAdapter()).getPosition(endPoint), false);
        }
    }

    public void setLicenseCheck(final boolean checked) {
        this.licenseCheck.setChecked(checked);
    }

    /**
     * Serialized whole into the fragment arguments. By default it shows the account field, hides
     * the endpoint spinner and the title, and keeps the layout's logo and background.
     */
    public static class LoginViewFragmentBuilder implements Serializable {

        private static final long serialVersionUID = 1L;

        private final LicenseConfig licenseConfig;

        private int titleResId = 0;

        private int backgroundResId = 0;

        private int appLogoResId = 0;

        private boolean useAccountField = true;

        private boolean inDebugMode = false;

        public LoginViewFragmentBuilder(final LicenseConfig licenseConfig) {
            this.licenseConfig = licenseConfig;
        }

        public LoginViewFragmentBuilder titleResId(final int resId) {
            this.titleResId = resId;
            return this;
        }

        public LoginViewFragmentBuilder backgroundResId(final int resId) {
            this.backgroundResId = resId;
            return this;
        }

        public LoginViewFragmentBuilder appLogoResId(final int resId) {
            this.appLogoResId = resId;
            return this;
        }

        public LoginViewFragmentBuilder useAccountField(final boolean enableAccountField) {
            this.useAccountField = enableAccountField;
            return this;
        }

        public LoginViewFragmentBuilder inDebugMode(final boolean debug) {
            this.inDebugMode = debug;
            return this;
        }

        /**
         * The builder itself becomes the fragment's argument and is read back in onViewCreated.
         */
        public LoginViewFragment build() {
            final LoginViewFragment loginViewFragment = new LoginViewFragment();
            final Bundle arguments = new Bundle();
            arguments.putSerializable(LOGIN_BUILDER_KEY, this);
            loginViewFragment.setArguments(arguments);
            return loginViewFragment;
        }
    }

    public static class LicenseConfig implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Package-private so that LicenseFragment can read these ids directly.
         */
        final int checkBoxTextResId;

        final int dialogTitleResId;

        /**
         * May name a raw resource or a string resource; LicenseFragment picks how to load it from
         * the resource type.
         */
        final int dialogTextResId;

        public LicenseConfig(
                final int checkBoxTextResId,
                final int dialogTitleResId,
                final int dialogTextResId) {
            this.checkBoxTextResId = checkBoxTextResId;
            this.dialogTitleResId = dialogTitleResId;
            this.dialogTextResId = dialogTextResId;
        }
    }

    public interface LoginPresenter {
        void doLoginAction();
    }

    private class EnableLoginButtonWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        }

        @Override
        public void afterTextChanged(final Editable s) {
            // Only the final text matters, so the other two callbacks stay empty.
            LoginViewFragment.this.checkIfLoginButtonEnabled();
        }
    }
}
