/*
 * Shows a full-screen error with an optional image, a message and an action button, configured by
 * a serializable Builder carried in the fragment arguments. build stores the Builder under
 * ERROR_FRAGMENT_CONFIG_KEY and onAttach reads it back. onViewCreated then applies the image,
 * message and button settings, so the config must already be loaded when the view exists. Tapping
 * the button notifies an ErrorActionListener with the request code and pops the back stack, while
 * tapping the background only pops it. The listener is the target fragment when one was given,
 * otherwise the hosting activity if it implements the interface.
 */
package com.obsatro.business.commons.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obsatro.business.commons.R;
import com.obsatro.business.commons.tools.Theme;

import java.io.Serializable;

public class ErrorFragment extends Fragment {

    /**
     * Holds every display option and is serialized whole into the arguments, so all of its fields
     * must stay serializable.
     */
    public static class Builder implements Serializable {

        private final int errorMessageResId;

        private final String errorMessage;

        private int errorImageResId = 0;

        private int errorButtonTextResId = 0;


        /**
         * Exactly one message source is set; the other stays 0 or null.
         */
        public Builder(final int errorMessageResId) {
            this.errorMessageResId = errorMessageResId;
            this.errorMessage = null;
        }

        public Builder(final String errorMessage) {
            this.errorMessageResId = 0;
            this.errorMessage = errorMessage;
        }

        public Builder errorImageResId(final int resId) {
            this.errorImageResId = resId;
            return this;
        }

        public Builder errorButtonTextResId(final int resId) {
            this.errorButtonTextResId = resId;
            return this;
        }

        /**
         * Without a target fragment, the action is reported to the activity if it implements
         * ErrorActionListener.
         */
        public ErrorFragment build(final int requestCode) {
            return this.build(null, requestCode);
        }

        public ErrorFragment build(final Fragment targetFragment, final int requestCode) {
            // Fails early here so that getErrorActionListener can cast the target without checking
            // it.
            this.checkListenerImplementation(targetFragment);

            final ErrorFragment errorFragment = new ErrorFragment();
            errorFragment.setTargetFragment(targetFragment, requestCode);
            final Bundle arguments = new Bundle();
            arguments.putSerializable(ERROR_FRAGMENT_CONFIG_KEY, this);
            errorFragment.setArguments(arguments);
            return errorFragment;
        }

        private void checkListenerImplementation(final Fragment targetFragment) {
            if (targetFragment != null && !(targetFragment instanceof ErrorActionListener)) {
                throw new IllegalArgumentException("Target fragment need to implement the "
                        + ErrorActionListener.class.getSimpleName());
            }
        }
    }

    /**
     * Derived from the Builder class name, so the writer in build and the reader in onAttach share
     * one key.
     */
    private static final String ERROR_FRAGMENT_CONFIG_KEY = Builder.class.getName();

    private Builder errorFragmentConfig;

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        this.errorFragmentConfig = (Builder) this.getArguments().getSerializable(
                ERROR_FRAGMENT_CONFIG_KEY);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.error_fragment, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        this.addCancelOnBackgroundViewClick();
        this.applyErrorImageConfig();
        this.applyErrorMessageConfig();
        this.applyErrorButtonConfig();
    }

    /**
     * Dismisses without notifying any listener, so a background tap acts as a cancel.
     */
    private void addCancelOnBackgroundViewClick() {
        final View backgroundClickableView = this.getView().findViewById(R.id.error_clickableBackground);
        backgroundClickableView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                ErrorFragment.this.finish();
            }
        });
    }

    private void applyErrorImageConfig() {
        final ImageView errorImage = (ImageView) this.getView().findViewById(R.id.error_image);
        if (Theme.isValidResId(this.errorFragmentConfig.errorImageResId)) {
            errorImage.setImageResource(this.errorFragmentConfig.errorImageResId);
        } else {
            // With no valid image id, the image is removed from the layout rather than left blank.
            errorImage.setVisibility(View.GONE);
        }
    }

    private void applyErrorMessageConfig() {
        final TextView errorMessageText = (TextView) this.getView().findViewById(R.id.error_message);
        // A valid message resource wins. Otherwise the string from the String constructor is
        // shown, which is null when the int constructor was given an id that Theme.isValidResId
        // rejects.
        if (Theme.isValidResId(this.errorFragmentConfig.errorMessageResId)) {
            errorMessageText.setText(this.errorFragmentConfig.errorMessageResId);
        } else {
            errorMessageText.setText(this.errorFragmentConfig.errorMessage);
        }
    }

    private void applyErrorButtonConfig() {
        final Button errorButton = (Button) this.getView().findViewById(R.id.error_button);
        // Without a valid text id, the button keeps the text from the layout.
        if (Theme.isValidResId(this.errorFragmentConfig.errorButtonTextResId)) {
            errorButton.setText(this.errorFragmentConfig.errorButtonTextResId);
        }
        errorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The listener runs before the back stack pop is requested.
                ErrorFragment.this.notifyErrorActionListener();
                ErrorFragment.this.finish();
            }
        });
    }

    private void notifyErrorActionListener() {
        final ErrorActionListener listener = this.getErrorActionListener();
        if (listener != null) {
            listener.onErrorAction(this.getTargetRequestCode());
        }
    }

    /**
     * If the activity does not implement the interface, this returns null and the tap only closes
     * the fragment.
     */
    private ErrorActionListener getErrorActionListener() {
        if (this.getTargetFragment() != null) {
            return (ErrorActionListener) this.getTargetFragment();
        } else if (this.getActivity() instanceof ErrorActionListener) {
            return (ErrorActionListener) this.getActivity();
        } else {
            return null;
        }
    }

    private void finish() {
        this.getFragmentManager().popBackStack();
    }

    public interface ErrorActionListener {
        void onErrorAction(int requestCode);
    }
}
