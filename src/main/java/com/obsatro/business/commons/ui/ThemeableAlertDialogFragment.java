package com.obsatro.business.commons.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.obsatro.business.commons.R;
import com.obsatro.business.commons.tools.ObjectUtil;
import com.obsatro.business.commons.tools.Theme;
import com.obsatro.business.commons.ui.OnDialogActionListener.DialogAction;

import java.io.Serializable;

/**
 * DialogFragment with dropped usage of Android AlertDialog styles in favor of a customizeable theme.
 * 
 * On non-popup dialogs, also a negative button is added for displaying the default text "No", or a configured string.
 * This makes it unnecessary to use AlertDialogs with an own OnClickListener. This listener is added by the
 * ThemeableAlertDialogFragment instead, avoiding stale references to e.g. Activities/Fragments, which is useful on
 * Android's lifecycle.
 * 
 */
public class ThemeableAlertDialogFragment extends DialogFragment {

    /** Properties used to customize this dialog. */
    private Builder dialogConfig;

    /** The view inside the alert dialog when configured as such by the {@link Builder}. */
    private View dialogView;

    /** Themed context to create AlertDialog from. */
    private Context themedContext;

    /** Names of the android:id/buttonX views used when working with button bars. */
    private static final String[] buttonResNames = {"button1", "button2", "button3"};

    /** {@inheritDoc} */
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // The configuration comes only from the arguments set by Builder.build, so a fragment
        // created without the builder has none.
        dialogConfig = (Builder) getArguments().getSerializable(Builder.DIALOG_BUILDER_KEY);
        // Must run before applyContent, which inflates the custom view with the themed context set
        // here.
        AlertDialog.Builder dialogBuilder = createDialogBuilder();
        dialogBuilder.setTitle(dialogConfig.title);
        applyContent(dialogBuilder);
        applyPositiveButtonConfig(dialogBuilder);
        applyNeutralButtonConfig(dialogBuilder);
        applyNegativeButtonConfig(dialogBuilder);
        // Buttons are added in a fixed order: positive, then neutral, then negative, then cancel
        // handling.
        applyCancelableConfig(dialogBuilder);
        return dialogBuilder.create();
    }

    private AlertDialog.Builder createDialogBuilder() {
        if (Theme.isValidResId(dialogConfig.themeResId)) {
            // A valid theme is applied on top of the activity context. Without one, the
            // activity's own theme is used.
            themedContext = new ContextThemeWrapper(getActivity(), dialogConfig.themeResId);
        } else {
            themedContext = getActivity();
        }
        return new AlertDialog.Builder(themedContext);
    }

    private void applyContent(AlertDialog.Builder dialogBuilder) {
        // A message takes precedence. If one is set, the custom view is never inflated and
        // dialogView stays null.
        if (dialogConfig.message != null) {
            dialogBuilder.setMessage(dialogConfig.message);
        } else if (Theme.isValidResId(dialogConfig.customViewResId)) {
            dialogView = LayoutInflater.from(themedContext).inflate(dialogConfig.customViewResId, null);
            dialogBuilder.setView(dialogView);
        }
    }

    private void applyPositiveButtonConfig(AlertDialog.Builder dialogBuilder) {
        // Default text is OK for popups and Yes otherwise, unless a valid resource id was
        // configured.
        int positiveTextResId = dialogConfig.popup ? android.R.string.ok : android.R.string.yes;
        if (Theme.isValidResId(dialogConfig.positiveButtonTextResId)) {
            positiveTextResId = dialogConfig.positiveButtonTextResId;
        }
        dialogBuilder.setPositiveButton(positiveTextResId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                callDialogListener(DialogAction.POSITIVE);
            }
        });
    }

    private void applyNeutralButtonConfig(AlertDialog.Builder dialogBuilder) {
        // A neutral button exists only when a text resource was configured.
        if (Theme.isValidResId(dialogConfig.neutralButtonTextResId)) {
            dialogBuilder.setNeutralButton(dialogConfig.neutralButtonTextResId, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    callDialogListener(DialogAction.NEUTRAL);
                }
            });
        }
    }

    private void applyNegativeButtonConfig(AlertDialog.Builder dialogBuilder) {
        // Popups start with 0, so they get a negative button only when one is configured.
        // Non-popups default to No.
        int negativeTextResId = dialogConfig.popup ? 0 : android.R.string.no;
        if (Theme.isValidResId(dialogConfig.negativeButtonTextResId)) {
            negativeTextResId = dialogConfig.negativeButtonTextResId;
        }
        if (Theme.isValidResId(negativeTextResId)) {
            dialogBuilder.setNegativeButton(negativeTextResId, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    callDialogListener(DialogAction.NEGATIVE);
                }
            });
        }
    }

    private void applyCancelableConfig(AlertDialog.Builder dialogBuilder) {
        // Listeners for cancel are registered only when cancelling is allowed.
        dialogBuilder.setCancelable(dialogConfig.cancelable);
        if (dialogConfig.cancelable) {
            dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    callDialogListener(DialogAction.CANCELLED);
                }
            });
        }
    }

    /** Builder for ThemeableAlertDialogFragment. See the methods for information on the different parameters. */
    public static class Builder implements Serializable {

        /**
         * The class name is used as the argument key, so it matches wherever the Builder is both
         * stored and read.
         */
        private static final String DIALOG_BUILDER_KEY = Builder.class.getName();

        /** Title of the dialog. */
        private final String title;

        /** Text of the dialog. Leave <code>null</code> to use either <code>customViewResId</code> or the default text view provided by Android. */
        private String message = null;

        /**
         * Resource id of the positive button's text.
         * If the value is 0, it defaults to android.R.string.ok for popups or android.R.string.yes otherwise.
         */
        private int positiveButtonTextResId = 0;

        /**
         * Resource id of the neutral button's text.
         * If the value is 0, a neutral button is skipped.
         */
        private int neutralButtonTextResId = 0;

        /**
         * Resource id of the negative button's text.
         * If the value is 0, it defaults to android.R.string.no for non popups. Otherwise no button is added.
         */
        private int negativeButtonTextResId = 0;

        /** A custom theme to use with the dialog, <code>0</code> to use the default style. */
        private int themeResId = 0;

        /** Resource id of a custom layout. Set to <code>0</code> to use the default TextView. */
        private int customViewResId = 0;

        /** Provides the data from the custom view when calling {@link OnDialogActionListener}. */
        private CustomViewDataProvider customViewDataProvider;

        /** Is this to be used as a popup? If so there's no default negative button. */
        private boolean popup = false;

        /** Can the dialog be cancelled using the back press? */
        private boolean cancelable = false;

        /** Construct using the title of the dialog. */
        public Builder(final String title) {
            // The builder is Serializable and travels inside the fragment arguments, so it
            // outlives fragment recreation. The data provider must therefore be Serializable too.
            super();
            this.title = title;
        }

        /** Text for a dialog message. Do not use when using a custom view. */
        public Builder message(String message) {
            this.message = message;
            return this;
        }

        /** String resource id of the text to display behind the positive push button. */
        public Builder positiveButtonTextResId(int positiveButtonTextResId) {
            this.positiveButtonTextResId = positiveButtonTextResId;
            return this;
        }

        /** String resource id of the text to display behind the neutral push button. */
        public Builder neutralButtonTextResId(int neutralButtonTextResId) {
            this.neutralButtonTextResId = neutralButtonTextResId;
            return this;
        }

        /** String resource id of the text to display behind the negative push button. */
        public Builder negativeButtonTextResId(int negativeButtonTextResId) {
            this.negativeButtonTextResId = negativeButtonTextResId;
            return this;
        }

        /** The android:style of the dialog to be applied to the AlertDialog.Builder. */
        public Builder themeResId(int themeResId) {
            this.themeResId = themeResId;
            return this;
        }

        /**
         * Use a custom view with the dialog. Use <code>customViewResId=0</code> to remove a previously set custom view.
         * 
         * @param customViewDataProvider
         *            To directly provide data with the callback from the views inside the registered custom view.
         */
        public Builder customView(int customViewResId, CustomViewDataProvider customViewDataProvider) {
            this.customViewResId = customViewResId;
            this.customViewDataProvider = customViewDataProvider;
            return this;
        }

        /**
         * Make this dialog to be used as a popup.
         * 
         * Popups show "OK" instead of "Yes" on the positive button and have no default negative button. A negative button can be added by setting the button's resource id using {@link #negativeButtonTextResId(int)}.
         */
        public Builder popup(boolean popup) {
            this.popup = popup;
            return this;
        }

        /** Dialog can be cancelled using the back button. */
        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Build the dialog fragment from this configuration. Make sure the targeted fragment implements {@link OnDialogActionListener}.
         */
        public ThemeableAlertDialogFragment build(Fragment targetFragment, int requestCode) {
            // Fails early, at build time, instead of when a button is first clicked.
            checkListenerImplementation(targetFragment);
            ThemeableAlertDialogFragment dialogFragment = new ThemeableAlertDialogFragment();
            Bundle args = new Bundle();
            args.putSerializable(Builder.DIALOG_BUILDER_KEY, this);
            dialogFragment.setArguments(args);
            dialogFragment.setTargetFragment(targetFragment, requestCode);
            // The fragment-level flag mirrors the builder, so the fragment and the dialog agree on
            // whether cancelling is allowed.
            dialogFragment.setCancelable(cancelable);
            return dialogFragment;
        }

        private void checkListenerImplementation(Fragment targetFragment) {
            // A non-cancelable popup needs no listening target, because callDialogListener skips
            // targets that do not implement the interface.
            if (popup && !cancelable) {
                // no action from cancel and no negative button in popups
                return;
            }
            if (!(targetFragment instanceof OnDialogActionListener)) {
                throw new IllegalArgumentException("The target fragment needs to implement " + OnDialogActionListener.class
                        .getName());
            }
        }
    }

    /**
     * Styles the message area using alertDialogContentPanelStyle from the themed context. Nothing
     * is styled if the attribute is unset.
     */
    private void applyContentTheme() {
        int alertDialogContentPanelStyleResId = Theme.getResourceId(themedContext, R.attr.alertDialogContentPanelStyle);
        if (Theme.isValidResId(alertDialogContentPanelStyleResId)) {
            View contentPanelView = findViewInDialog("contentPanel");
            View customPanelView = findViewInDialog("customPanel");
            TextView messageText = (TextView) findViewInDialog("message");
            View[] views = {contentPanelView, customPanelView, messageText};
            // All three panels must be found, or none of them is styled.
            if (ObjectUtil.notNull(views)) {
                ThemeableAlertDialogTypedArray contentPanelStyle = new ThemeableAlertDialogTypedArray(themedContext,
                        alertDialogContentPanelStyleResId, R.styleable.DialogAreaStyle);
                contentPanelStyle
                        .applyBackgroundStyle(R.styleable.DialogAreaStyle_android_background, customPanelView,
                                contentPanelView);
                contentPanelStyle.applyTextAppearance(R.styleable.DialogAreaStyle_android_textAppearance, messageText);
                contentPanelStyle.applyTextFont(R.styleable.DialogAreaStyle_font, messageText);
                // The typed array is recycled once its values have been applied.
                contentPanelStyle.recycle();
            }
        }
    }

    /**
     * Styles the title bar and divider using alertDialogTopPanelStyle. Both typed arrays read from
     * the same style resource.
     */
    private void applyTopPanelTheme() {
        int alertDialogTopPanelStyleResId = Theme.getResourceId(themedContext, R.attr.alertDialogTopPanelStyle);
        if (Theme.isValidResId(alertDialogTopPanelStyleResId)) {
            View targetObjRef = findViewInDialog("titleDivider");
            View targetObjRef2 = findViewInDialog("topPanel");
            TextView titleText = (TextView) findViewInDialog("alertTitle");
            View[] views = {targetObjRef, titleText, targetObjRef2};
            // Styling proceeds only when notNull accepts the divider, title and top panel.
            if (ObjectUtil.notNull(views)) {
                ThemeableAlertDialogTypedArray dialogAreaStyle = new ThemeableAlertDialogTypedArray(themedContext,
                        alertDialogTopPanelStyleResId, R.styleable.DialogAreaStyle);
                dialogAreaStyle
                        .applyBackgroundStyle(R.styleable.DialogAreaStyle_android_background, targetObjRef2);
                dialogAreaStyle.applyTextAppearance(R.styleable.DialogAreaStyle_android_textAppearance, titleText);
                dialogAreaStyle.applyTextFont(R.styleable.DialogAreaStyle_font, titleText);
                dialogAreaStyle.recycle();

                // The divider colour and title gravity come from a second styleable read of the
                // same style.
                ThemeableAlertDialogTypedArray topPanelAreaStyle = new ThemeableAlertDialogTypedArray(themedContext,
                        alertDialogTopPanelStyleResId, R.styleable.TopPanelDialogAreaStyle);
                topPanelAreaStyle.applyBackgroundStyle(R.styleable.TopPanelDialogAreaStyle_dividerColor, targetObjRef);
                topPanelAreaStyle.applyTextGravity(R.styleable.TopPanelDialogAreaStyle_android_gravity, titleText);
                topPanelAreaStyle.recycle();
            }
        }
    }

    /**
     * Styles the button bar and each of its buttons using alertDialogButtonBarStyle.
     */
    private void applyButtonBarTheme() {
        int alertDialogButtonBarStyleResId = Theme.getResourceId(themedContext, R.attr.alertDialogButtonBarStyle);
        if (!Theme.isValidResId(alertDialogButtonBarStyleResId)) {
            return;
        }
        // One slot per entry in buttonResNames, so the same index links a name to its view.
        TextView[] textViews = new TextView[buttonResNames.length];
        for (int i = 0; i < buttonResNames.length; ++i) {
            textViews[i] = (TextView) findViewInDialog(buttonResNames[i]);
        }
        View targetObjRef = findViewInDialog("buttonPanel");
        if (ObjectUtil.notNull((Object) textViews) && ObjectUtil.notNull(targetObjRef)) {
            ThemeableAlertDialogTypedArray buttonBarAreaStyle = new ThemeableAlertDialogTypedArray(themedContext,
                    alertDialogButtonBarStyleResId, R.styleable.ButtonBarDialogAreaStyle);
            buttonBarAreaStyle.applyBackgroundStyle(R.styleable.ButtonBarDialogAreaStyle_buttonBackground, textViews);
            buttonBarAreaStyle.recycle();

            ThemeableAlertDialogTypedArray dialogAreaStyle = new ThemeableAlertDialogTypedArray(themedContext,
                    alertDialogButtonBarStyleResId, R.styleable.DialogAreaStyle);
            dialogAreaStyle.applyBackgroundStyle(R.styleable.DialogAreaStyle_android_background,
                    targetObjRef);
            dialogAreaStyle.applyTextAppearance(R.styleable.DialogAreaStyle_android_textAppearance, textViews);
            dialogAreaStyle.applyTextFont(R.styleable.DialogAreaStyle_font, textViews);
            dialogAreaStyle.recycle();
        }
    }

    private View findViewInDialog(String strId) {
        // Looks up the platform's internal dialog view by its name. This only works after the
        // dialog has been created.
        int resId = Theme.getAndroidResId(getResources(), "id/" + strId);
        return getDialog().findViewById(resId);
    }

    /**
     * Every button and cancel action ends up here.
     */
    private void callDialogListener(DialogAction dialogAction) {
        // non-cancelable popups need not have a listening target fragment
        if (!(getTargetFragment() instanceof OnDialogActionListener)) {
            return;
        }
        OnDialogActionListener targetFragment = (OnDialogActionListener) getTargetFragment();
        // The request code and the custom view data go back to the target fragment with the
        // action.
        targetFragment.onDialogAction(dialogAction, getTargetRequestCode(), getCustomViewData());
    }

    private Object getCustomViewData() {
        // When a custom view resource is set, customViewDataProvider must not be null. It receives
        // dialogView, which is null if a message was also set.
        if (Theme.isValidResId(dialogConfig.customViewResId)) {
            return dialogConfig.customViewDataProvider.provideViewData(dialogView);
        } else {
            return null;
        }
    }

    /**
     * Applies the provided theme to the dialog's panels including padding corrections. Has to be called after the dialog is instantiated, as the panels exist only after its creation.
     * 
     * Controlled dialog attributes:
     * <ul>
     * <li><b>R.attr.alertDialogPanelPadding</b> - Padding on the sides and below the title bar.</li>
     * </ul>
     */
    @Override
    public void onStart() {
        // Theming runs after super.onStart, once the dialog's panels exist.
        super.onStart();
        applyPaddingFromTheme();
        applyTopPanelTheme();
        applyContentTheme();
        applyButtonBarTheme();
    }

    private void applyPaddingFromTheme() {
        // The padding is a pixel size from the activity theme, with 0 as the fallback.
        int alertDialogPanelPaddingResId = Theme.getDimensionPixelSize(getActivity(),
                R.attr.alertDialogPanelPadding, 0);
        if (Theme.isValidResId(alertDialogPanelPaddingResId)) {
            View topPanelView = findViewInDialog("topPanel");
            View contentPanelView = findViewInDialog("contentPanel");
            View customPanelView = findViewInDialog("customPanel");
            View buttonPanelView = findViewInDialog("buttonPanel");
            View[] views = {topPanelView, contentPanelView, customPanelView, buttonPanelView};
            if (ObjectUtil.notNull(views)) {
                // The padding goes on the outer edges only. Every panel gets left and right
                // padding, the top panel also gets top padding, and the button panel gets bottom
                // padding.
                topPanelView.setPadding(alertDialogPanelPaddingResId, alertDialogPanelPaddingResId, alertDialogPanelPaddingResId,
                        0);
                contentPanelView.setPadding(alertDialogPanelPaddingResId, 0, alertDialogPanelPaddingResId, 0);
                customPanelView.setPadding(alertDialogPanelPaddingResId, 0, alertDialogPanelPaddingResId, 0);
                buttonPanelView.setPadding(alertDialogPanelPaddingResId, 0, alertDialogPanelPaddingResId,
                        alertDialogPanelPaddingResId);
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A cancel is also reported to the target fragment as CANCELLED.
        super.onCancel(dialog);
        callDialogListener(DialogAction.CANCELLED);
    }

    /** Provides the data of the custom view passed to the {@link OnDialogActionListener}. */
    public interface CustomViewDataProvider extends Serializable {

        /** Get a custom Java object containing the data read from {@code dialogView}. */
        Object provideViewData(View dialogView);

    }

}
