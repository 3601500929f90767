package com.obsatro.telematics.commons.application;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.obsatro.business.commons.R;
import com.obsatro.business.commons.tools.ViewTool;

/**
 * A button bar with a button, with the purpose to navigate through a wizard. The text
 * on the button is defined by the
 * {@link com.obsatro.business.commons.R.styleable#WizardButtonBarFragment_buttonText} attribute.
 * If not defined, it falls back to the continue_button string. The button click is forwarded to the
 * activity which implements {@link WizardButtonBarFragment.OnWizardButtonListener}.
 */
public class WizardButtonBarFragment extends Fragment {

    private OnWizardButtonListener onWizardButtonListener;
    private CharSequence buttonText;

    /**
     * The host activity must implement OnWizardButtonListener, otherwise attaching throws
     * ClassCastException. Both overloads set the same listener.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        onWizardButtonListener = (OnWizardButtonListener) activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onWizardButtonListener = (OnWizardButtonListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a detached fragment holds no reference to its old activity.
        onWizardButtonListener = null;
    }

    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(activity, attrs, savedInstanceState);
        // buttonText stays null when the layout does not set the attribute, which leads to the
        // default text in onCreateView.
        TypedArray ta = activity.obtainStyledAttributes(attrs, R.styleable.WizardButtonBarFragment);
        buttonText = ta.getString(R.styleable.WizardButtonBarFragment_buttonText);
        // After recycle() the TypedArray must not be read, so the value is taken first.
        ta.recycle();
    }

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.WizardButtonBarFragment);
        buttonText = ta.getString(R.styleable.WizardButtonBarFragment_buttonText);
        ta.recycle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Retaining the instance keeps buttonText across configuration changes, so text read at
        // inflation survives recreation.
        setRetainInstance(true);
        View view = inflater.inflate(R.layout.fragment_wizard_button_bar, container, false);
        ViewTool vt = new ViewTool(view);
        // use custom button text, fall back to localized default button text if not set
        if (buttonText == null && getActivity() != null) {
            buttonText = getString(R.string.continue_button);
        }
        vt.text(R.id.wizard_button, buttonText);
        vt.onClick(R.id.wizard_button, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Relies on the fragment being attached, because the listener is null after
                // onDetach.
                onWizardButtonListener.onWizardButtonClicked();
            }
        });
        return view;
    }

    public interface OnWizardButtonListener {
        void onWizardButtonClicked();
    }
}
