/*
 * Keeps one shared FontManager that maps each FontType to an asset path and caches the Typeface
 * loaded for it. Apps register paths with useFonts. The custom widgets call applyFont with their
 * XML attributes, which reads the font enum index, and getFont loads and caches the typeface on
 * first use. FontType.ANDROID leaves the widget's typeface untouched.
 */
package com.obsatro.business.commons.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.obsatro.business.commons.R;

import java.util.EnumMap;
import java.util.Map;

public class FontManager {

    /**
     * Declaration order matters: the XML font index is used as the ordinal, so 0 is ANDROID and 1
     * is APP_DEFAULT.
     */
    public static enum FontType {
        ANDROID(null),
        APP_DEFAULT(Typeface.DEFAULT);


        /**
         * Returned by createFont when the asset cannot be loaded.
         */
        private final Typeface defaultTypeFace;


        private FontType(Typeface defaultTypeFace) {
            this.defaultTypeFace = defaultTypeFace;
        }
    }


    public static class FontInfo {

        private final FontType fontType;
        private final String fontLocationInAssets;


        public FontInfo(FontType fontType, String fontLocationInAssets) {
            this.fontType = fontType;
            this.fontLocationInAssets = fontLocationInAssets;
        }
    }


    private static FontManager instance;

    private final Map<FontType, String> fontTypeInfoMapping = new EnumMap<FontManager.FontType, String>(FontType.class);
    private final Map<FontType, Typeface> fontTypeTypefaceMapping = new EnumMap<FontManager.FontType, Typeface>(FontType.class);


    public static FontManager getInstance() {
        if (instance == null) {
            instance = new FontManager();
        }

        return instance;
    }

    public void useFonts(FontInfo... fontProperties) {
        for (FontInfo fontInfo : fontProperties) {
            if (fontInfo.fontType == FontType.ANDROID) {
                throw new IllegalArgumentException(FontType.class.getSimpleName() + "." + FontType.ANDROID.name() + " cannot be overridden!");
            }

            // A later call for the same type replaces the path, but it only takes effect if
            // getFont has not yet cached a typeface for that type.
            fontTypeInfoMapping.put(fontInfo.fontType, fontInfo.fontLocationInAssets);
        }
    }

    public Typeface getFont(Context context, FontType fontType) {
        // The fallback typeface is cached too, so a failed load is not tried again.
        if (!fontTypeTypefaceMapping.containsKey(fontType)) {
            fontTypeTypefaceMapping.put(fontType, createFont(context, fontType));
        }

        return fontTypeTypefaceMapping.get(fontType);
    }

    private Typeface createFont(Context context, FontType fontType) {
        Typeface typeface = fontType.defaultTypeFace;

        try {
            typeface = Typeface.createFromAsset(context.getAssets(), fontTypeInfoMapping.get(fontType));
            System.out.println("Font loaded successfully: " + fontTypeInfoMapping.get(fontType));
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return typeface;
    }


    void applyFont(android.widget.TextView textView, AttributeSet attrs) {
        Context context = textView.getContext();

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FontableView);
        // Without the attribute the index is 1, so widgets get APP_DEFAULT.
        int fontIndex = typedArray.getInt(R.styleable.FontableView_font, 1);

        applyFont(textView, fontIndex);

        typedArray.recycle();
    }

    public void applyFont(android.widget.TextView textView, int fontIndex) {
        // An index outside the enum's range throws ArrayIndexOutOfBoundsException.
        FontType fontType = FontType.values()[fontIndex];

        if (fontType != FontType.ANDROID) {
            Typeface typeface = getFont(textView.getContext(), fontType);
            textView.setTypeface(typeface);
        }
    }

}
