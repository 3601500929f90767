/*
 * Radio button whose XML-inflated constructors apply the font named by the font attribute through
 * FontManager.
 */
package com.obsatro.business.commons.widget;

import android.content.Context;
import android.util.AttributeSet;

public class RadioButton extends android.widget.RadioButton {

    public RadioButton(Context context) {
        // Created from code without attributes, so no font is applied and the platform typeface
        // stays.
        super(context);
    }

    public RadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(attrs);
    }

    public RadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        parseAttributes(attrs);
    }


    private void parseAttributes(AttributeSet attrs) {
        FontManager.getInstance().applyFont(this, attrs);
    }

}
