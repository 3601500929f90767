/*
 * Text view whose XML-inflated constructors apply the font named by the font attribute through
 * FontManager.
 */
package com.obsatro.business.commons.widget;

import android.content.Context;
import android.util.AttributeSet;

public class TextView extends android.widget.TextView {

    public TextView(Context context) {
        // With no attributes, the font step is skipped and the platform typeface stays.
        super(context);
    }

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(attrs);
    }

    public TextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        parseAttributes(attrs);
    }


    private void parseAttributes(AttributeSet attrs) {
        FontManager.getInstance().applyFont(this, attrs);
    }

}
