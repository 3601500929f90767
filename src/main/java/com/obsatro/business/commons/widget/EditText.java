/*
 * Edit field whose XML-inflated constructors apply the font named by the font attribute through
 * FontManager.
 */
package com.obsatro.business.commons.widget;

import android.content.Context;
import android.util.AttributeSet;

public class EditText extends android.widget.EditText {

    public EditText(Context context) {
        // No attributes are available here, so the font step is skipped and the platform typeface
        // stays.
        super(context);
    }

    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(attrs);
    }

    public EditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        parseAttributes(attrs);
    }


    private void parseAttributes(AttributeSet attrs) {
        FontManager.getInstance().applyFont(this, attrs);
    }

}
