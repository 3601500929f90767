/*
 * Passes an edit on to subclasses only when the text after it differs from a copy taken before it,
 * and hands over both strings.
 */
package com.obsatro.business.commons.ui;

import android.text.Editable;
import android.text.TextWatcher;

public abstract class ChangeRecognizingTextWatcher implements TextWatcher {
    private String textBefore;

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        textBefore = new String(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!s.toString().equals(textBefore)) {
            onRealTextChange(textBefore, s.toString());
        }
        // Cleared so that each comparison uses only the snapshot taken for the current edit.
        textBefore = null;
    }

    protected abstract void onRealTextChange(String previous, String newText);

}
