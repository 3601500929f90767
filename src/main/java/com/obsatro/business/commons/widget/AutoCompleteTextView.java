/*
 * Autocomplete text field whose XML-inflated constructors apply the font chosen by the font
 * attribute through FontManager.
 */
package com.obsatro.business.commons.widget;

import android.content.Context;
import android.util.AttributeSet;

public class AutoCompleteTextView extends android.widget.AutoCompleteTextView {

    public AutoCompleteTextView(Context context) {
        // Built from code there are no attributes, so no font is applied; FontManager.applyFont
        // with an index can set one.
        super(context);
    }

    public AutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(attrs);
    }

    public AutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        parseAttributes(attrs);
    }

    private void parseAttributes(AttributeSet attrs) {
        FontManager.getInstance().applyFont(this, attrs);
    }

}
