package com.obsatro.business.commons.tools;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * Helper class for simple Alert Dialogs
 */
@Deprecated
public class AlertDialogFragment extends DialogFragment {

    /**
     * Keys carry the class name as prefix so they do not clash with caller keys in the same
     * bundle, which is handed back to the listener.
     */
    private static final String PREFIX = AlertDialogFragment.class.getName() + ".";

    /**
     * Creates a new instance of AlertDialogFragment used as a popup. The alertDialogActionListener will be called when
     * the positive button is pressed.
     *
     * @param context                  the context used for the creation of the dialog.
     * @param titleTextResId           the id of the title string resource.
     * @param textResId                the id of the text string resource.
     * @param positiveButtonResId      the id of the positive button string resource. A default string resource will be used when null.
     * @return a new instance of AlertDialogFragment
     */
    public static AlertDialogFragment newPopupInstance(final Context context, final int titleTextResId,
            final int textResId, final Integer positiveButtonResId) {
        return newPopupInstance(context, titleTextResId, textResId, positiveButtonResId, null);

    }

    /**
     * Creates a new instance of AlertDialogFragment used as a popup. The alertDialogActionListener will be called when
     * the positive button is pressed.
     *
     * @param context                  the context used for the creation of the dialog.
     * @param titleTextResId           the id of the title string resource.
     * @param textResId                the id of the text string resource.
     * @param positiveButtonResId      the id of the positive button string resource. A default string resource will be used when null.
     * @param buttonActionListenerInfo a bundle with additional arguments, handed back to the listener when a button
     *                                 is pressed.
     * @return a new instance of AlertDialogFragment
     */
    public static AlertDialogFragment newPopupInstance(final Context context, final int titleTextResId,
            final int textResId, final Integer positiveButtonResId, final Bundle buttonActionListenerInfo) {
        // The caller's bundle is not copied. The flag and the resource ids are written into that
        // same object, and it becomes the fragment's arguments.
        final Bundle arguments = (buttonActionListenerInfo == null) ? new Bundle() : buttonActionListenerInfo;
        // Popup instances get no negative button; see onCreateDialog.
        arguments.putBoolean(PREFIX + "popupInstance", true);
        // No neutral or negative id is stored. A null positive id falls back to
        // android.R.string.yes when the dialog is built.
        return newInstance(context, titleTextResId, textResId, positiveButtonResId, null, null, arguments);

    }

    /**
     * Creates a new instance of AlertDialogFragment used as a popup. The alertDialogActionListener will be called when
     * the positive button is pressed.
     *
     * @param context                  the context used for the creation of the dialog.
     * @param titleTextResId           the id of the title string resource.
     * @param text                     the text which will be displayed in the dialog.
     * @param positiveButtonResId      the id of the positive button string resource. A default string resource will be used when null.
     * @return a new instance of AlertDialogFragment.
     */
    public static AlertDialogFragment newPopupInstance(final Context context, final int titleTextResId,
            final String text, final Integer positiveButtonResId) {
        return newPopupInstance(context, titleTextResId, text, positiveButtonResId, null);

    }

    /**
     * Creates a new instance of AlertDialogFragment used as a popup. The alertDialogActionListener will be called when
     * the positive button is pressed.
     *
     * @param context                  the context used for the creation of the dialog.
     * @param titleTextResId           the id of the title string resource.
     * @param text                     the text which will be displayed in the dialog.
     * @param positiveButtonResId      the id of the positive button string resource. A default string resource will be used when null.
     * @param buttonActionListenerInfo a bundle with additional arguments, handed back to the listener when a button
     *                                 is pressed.
     * @return a new instance of AlertDialogFragment.
     */
    public static AlertDialogFragment newPopupInstance(final Context context, final int titleTextResId,
            final String text, final Integer positiveButtonResId, final Bundle buttonActionListenerInfo) {
        // As above, the caller's bundle is modified in place.
        final Bundle arguments = (buttonActionListenerInfo == null) ? new Bundle() : buttonActionListenerInfo;
        arguments.putBoolean(PREFIX + "popupInstance", true);
        arguments.putString(PREFIX + "text", text);
        // A text resource id of 0 makes getText use the string stored under the "text" key
        // instead.
        return newInstance(context, titleTextResId, 0, positiveButtonResId, null, null, arguments);

    }

    /**
     * Creates a new instance of AlertDialogFragment
     *
     * <p />
     * The OnAlertDialogActionListener must be implemented by the target fragment. The listener will be
     * called when the user clicks on one of the buttons. Depending on the type of the button the ActionType will
     * specify the button which was clicked.
     *
     *
     * @param context                  the context used for the creation of the dialog.
     * @param titleText                the String which will be displayed as title of the dialog.
     * @param textResId                the id of the text string resource.
     * @param positiveButtonResId      the id of the positive button string resource. A default string resource will be used when null.
     * @param neutralButtonResId       the id of the neutral button string resource. No neutral button will be added to the dialog when null.
     * @param negativeButtonResId      the id of the negative button string resource. A default string resource will be used when null.
     * @param buttonActionListenerInfo a bundle with additional arguments, handed back to the listener when a button
     *                                 is pressed.
     * @return a new instance of AlertDialogFragment
     */
    public static AlertDialogFragment newInstance(final Context context, final String titleText, final int textResId,
            final Integer positiveButtonResId, final Integer neutralButtonResId, final Integer negativeButtonResId,
            final Bundle buttonActionListenerInfo) {
        // Unlike the popup factories, the bundle must not be null here, because it is written to
        // directly.
        final Bundle arguments = buttonActionListenerInfo;
        arguments.putString(PREFIX + "titleText", titleText);
        // A title resource id of 0 makes onCreateDialog use the titleText string.
        return newInstance(context, 0, textResId, positiveButtonResId, neutralButtonResId, negativeButtonResId,
                arguments);
    }

    /**
     * Creates a new instance of AlertDialogFragment
     *
     * <p />
     * The OnAlertDialogActionListener must be implemented by the target fragment. The listener will be
     * called when the user clicks on one of the buttons. Depending on the type of the button the ActionType will
     * specify the button which was clicked.
     *
     *
     * @param context                  the context used for the creation of the dialog.
     * @param titleTextResId           the id of the title string resource.
     * @param textResId                the id of the text string resource.
     * @param positiveButtonResId      the id of the positive button string resource. A default string resource will be used when null.
     * @param neutralButtonResId       the id of the neutral button string resource. No neutral button will be added to the dialog when null.
     * @param negativeButtonResId      the id of the negative button string resource. A default string resource will be used when null.
     * @return a new instance of AlertDialogFragment
     */
    public static AlertDialogFragment newInstance(final Context context, final int titleTextResId,
            final int textResId, final Integer positiveButtonResId, final Integer neutralButtonResId,
            final Integer negativeButtonResId) {
        // A fresh bundle, so the listener receives only the dialog's own keys.
        return newInstance(context, titleTextResId, textResId, positiveButtonResId, neutralButtonResId,
                negativeButtonResId, new Bundle());
    }

    /**
     * Creates a new instance of AlertDialogFragment
     *
     * <p />
     * The OnAlertDialogActionListener must be implemented by the target fragment. The listener will be
     * called when the user clicks on one of the buttons. Depending on the type of the button the ActionType will
     * specify the button which was clicked.
     *
     *
     * @param context                  the context used for the creation of the dialog.
     * @param titleTextResId           the id of the title string resource.
     * @param textResId                the id of the text string resource.
     * @param positiveButtonResId      the id of the positive button string resource. A default string resource will be used when null.
     * @param neutralButtonResId       the id of the neutral button string resource. No neutral button will be added to the dialog when null.
     * @param negativeButtonResId      the id of the negative button string resource. A default string resource will be used when null.
     * @param buttonActionListenerInfo a bundle with additional arguments, handed back to the listener when a button
     *                                 is pressed.
     * @return a new instance of AlertDialogFragment
     */
    public static AlertDialogFragment newInstance(final Context context, final int titleTextResId,
            final int textResId, final Integer positiveButtonResId, final Integer neutralButtonResId,
            final Integer negativeButtonResId, final Bundle buttonActionListenerInfo) {
        AlertDialogFragment alertDialogFragment = new AlertDialogFragment();

        // This same bundle object becomes the fragment's arguments and is passed back to the
        // listener on every click.
        final Bundle arguments = buttonActionListenerInfo;
        arguments.putInt(PREFIX + "titleTextResId", titleTextResId);
        arguments.putInt(PREFIX + "textResId", textResId);
        // A missing button is marked by an absent key, not by 0. onCreateDialog uses containsKey
        // to choose the defaults.
        if (positiveButtonResId != null) {
            arguments.putInt(PREFIX + "positiveButtonResId", positiveButtonResId);
        }
        if (negativeButtonResId != null) {
            arguments.putInt(PREFIX + "negativeButtonResId", negativeButtonResId);
        }
        if (neutralButtonResId != null) {
            arguments.putInt(PREFIX + "neutralButtonResId", neutralButtonResId);
        }
        alertDialogFragment.setArguments(arguments);
        return alertDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        // getInt yields 0 for a missing key, so the string key decides the title when no resource
        // id was stored.
        final String titleText = getText(args.getInt(PREFIX + "titleTextResId"), args.getString(PREFIX + "titleText"));

        final int textResId = args.getInt(PREFIX + "textResId");
        final String text = args.getString(PREFIX + "text");

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getText(textResId, text));
        // Not cancelable, so the dialog can only be left through one of its buttons.
        setCancelable(false);
        builder.setTitle(titleText).setCancelable(false).setPositiveButton(
                (args.containsKey(PREFIX + "positiveButtonResId")) ? args.getInt(PREFIX + "positiveButtonResId") : android.R.string.yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Clicks are reported only to a target fragment that implements
                        // OnAlertDialogActionListener. Otherwise the dialog just closes.
                        if (getTargetFragment() instanceof OnAlertDialogActionListener) {
                            ((OnAlertDialogActionListener) getTargetFragment()).onAlertDialogAction(
                                    OnAlertDialogActionListener.ActionType.POSITIVE, args);
                        }
                    }
                });
        // Popups show only the positive button, plus a neutral one if given. All other dialogs
        // always get a negative button, defaulting to android.R.string.no.
        if (!args.getBoolean(PREFIX + "popupInstance", false)) {
            builder.setNegativeButton(
                    (args.containsKey(PREFIX + "negativeButtonResId")) ? args.getInt(PREFIX + "negativeButtonResId") : android.R.string.no,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            if (getTargetFragment() instanceof OnAlertDialogActionListener) {
                                ((OnAlertDialogActionListener) getTargetFragment()).onAlertDialogAction(
                                        OnAlertDialogActionListener.ActionType.NEGATIVE, args);
                            }
                        }
                    });
        }
        // The neutral button has no default and appears only when an id was supplied.
        if (args.containsKey(PREFIX + "neutralButtonResId")) {
            builder.setNeutralButton(args.getInt(PREFIX + "neutralButtonResId"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (getTargetFragment() instanceof OnAlertDialogActionListener) {
                        ((OnAlertDialogActionListener) getTargetFragment()).onAlertDialogAction(
                                OnAlertDialogActionListener.ActionType.NEUTRAL, args);
                    }
                }
            });
        }
        return builder.create();
    }

    /**
     * A resId of 0 means "no resource", and the given string is returned, even if null.
     */
    private String getText(int resId, String text) {
        if (resId == 0) {
            return text;
        } else {
            // Needs the fragment to be attached to an activity.
            return getActivity().getString(resId);
        }
    }
}
