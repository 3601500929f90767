/*
 * Hides or shows the soft keyboard through the system InputMethodManager. Hiding uses the window
 * of whichever view currently has focus, and showing targets a given view.
 */
package com.obsatro.business.commons.tools;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardTool {

    public static void hideKeyboard(Activity activity) {
        if (activity != null) {
            InputMethodManager inputManager = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // With no focused view there is no window token, so hiding does nothing. A null
            // activity is also ignored here, unlike in showKeyboard.
            if (activity.getCurrentFocus() != null) {
                inputManager
                        .hideSoftInputFromWindow(
                                activity.getCurrentFocus()
                                        .getWindowToken(),
                                0);
            }
        }

    }

    public static void showKeyboard(Activity activity, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(view, 0);
    }
}
