/*
 * Button whose XML-inflated constructors apply the font named by the font attribute through
 * FontManager.
 */
package com.obsatro.business.commons.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Button extends android.widget.Button {

    public Button(Context context) {
        // With no attributes here, the button keeps its platform typeface unless a font is applied
        // later.
        super(context);
    }

    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(attrs);
    }

    public Button(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        parseAttributes(attrs);
    }


    private void parseAttributes(AttributeSet attrs) {
        FontManager.getInstance().applyFont(this, attrs);
    }

}
