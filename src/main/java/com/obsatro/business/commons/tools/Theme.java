package com.obsatro.business.commons.tools;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.TypedValue;

import androidx.annotation.NonNull;

public final class Theme {

    /**
     * 0 marks "not resolved". isValidResId accepts only ids greater than this.
     */
    public static final int RESOURCE_NOT_DEFINED = 0;

    @SuppressWarnings ("unused")
    private static final String TAG              = "Theme";

    /**
     * force=true lets the style override attributes that are already set. It is applied to this
     * context's theme and to the application theme, and the application theme affects every later
     * lookup made through it.
     */
    public static void apply(Context context, int theme) {
        context.getTheme().applyStyle(theme, true);
        context.getApplicationContext().getTheme().applyStyle(theme, true);
    }

    /**
     * Extracts resource ID for given attribute id from current theme
     * 
     * @param context
     * @param attrId
     * @return theme data of the attribute or {@code RESOURCE_NOT_DEFINED}
     */
    public static int getResourceId(Context context, int attrId) {
        Resources.Theme theme = context.getTheme();
        TypedValue value = new TypedValue();
        // With resolveRefs=true, references are followed to the final value. resourceId is 0 when
        // that value is a plain value and not a resource.
        if (theme.resolveAttribute(attrId, value, true)) {
            return value.resourceId;
        } else {
            return Theme.RESOURCE_NOT_DEFINED;
        }
    }

    /**
     * Extracts integer for given attribute id from current theme
     * 
     * @param context
     * @param attrId
     * @return theme data of the attribute or {@code defaultValue}
     */
    public static int getInteger(Context context, int attrId, int defaultValue) {
        Resources.Theme theme = context.getTheme();
        TypedValue value = new TypedValue();
        if (theme.resolveAttribute(attrId, value, true)) {
            // No type check is done: data is returned raw, so the attribute must be of integer
            // type.
            return value.data;
        } else {
            return defaultValue;
        }
    }

    /**
     * Extracts color for given attribute id from current theme
     * 
     * @param context
     * @param attrId
     * @return theme data of the attribute or {@code defaultValue}
     */
    public static int getColor(Context context, int attrId, int defaultValue) {
        Resources.Theme theme = context.getTheme();
        TypedValue value = new TypedValue();
        if (theme.resolveAttribute(attrId, value, true)) {
            // Same raw data as getInteger. For a color attribute this is the ARGB int.
            return value.data;
        } else {
            return defaultValue;
        }
    }

    /**
     * Extracts float value for given attribute id from current theme
     * 
     * @param context
     * @param attrId
     * @return theme data of the attribute or {@code defaultValue}
     */
    public static float getFloat(Context context, int attrId, float defaultValue) {
        Resources.Theme theme = context.getTheme();
        TypedValue value = new TypedValue();
        if (theme.resolveAttribute(attrId, value, true)) {
            // getFloat reads the data bits as a float, so it is meaningful only for float-typed
            // attributes.
            return value.getFloat();
        } else {
            return defaultValue;
        }
    }

    /**
     * Returns the current theme's dimension for the given theme attibute ID. The value is converted to pixels (rounded) using the density
     * 
     * @param context
     *            service context
     * @param attrId
     *            resource ID to get dimension for
     * @return dimension size in pixels
     */
    public static int getDimensionPixelSize(@NonNull Context context, final int attrId, final int defaultValue) {
        final int[] themeAttrId = new int[] { attrId };
        // The TypedArray must be recycled after the read and must not be used afterwards.
        final TypedArray a = context.getTheme().obtainStyledAttributes(themeAttrId);
        final int dimensionSize = a.getDimensionPixelSize(0, defaultValue);
        a.recycle();
        return dimensionSize;
    }

    public static int getAndroidResId(@NonNull Resources res, String idName) {
        // defType is null, so idName must carry its type, for example "type/name". Returns 0 when
        // nothing matches.
        return res.getIdentifier(idName, null, "android");
    }

    private Theme() {
        // A utility class; even reflective construction fails.
        throw new AssertionError();
    }

    public static boolean isValidResId(int id) {
        return id > RESOURCE_NOT_DEFINED;
    }
}
