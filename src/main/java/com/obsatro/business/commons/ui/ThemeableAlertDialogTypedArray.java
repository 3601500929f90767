/*
 * Reads style attributes once from a themed context into a TypedArray and lets callers push
 * selected entries onto dialog views: text appearance, background, font and gravity. Each apply
 * method reads one attribute index and applies the value to every given view only when
 * Theme.isValidResId accepts it; otherwise it leaves the views untouched. Call recycle after the
 * last apply call, because all of them share the one array.
 */
package com.obsatro.business.commons.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.TextView;

import com.obsatro.business.commons.tools.Theme;
import com.obsatro.business.commons.widget.FontManager;

/**
 * Wrapper to facilitate the use of a themed {@link TypedArray} when styling dialog views.
 */
public final class ThemeableAlertDialogTypedArray {

    private final Context themedContext;

    /**
     * Kept open for the life of the wrapper and released only by recycle.
     */
    private final TypedArray appearance;


    public ThemeableAlertDialogTypedArray(
            final Context themedContext,
            final int defaultStyleResId,
            final int[] attrSet) {
        this.themedContext = themedContext;
        // Attributes missing from the style make the getters below fall back to 0.
        appearance = themedContext.obtainStyledAttributes(defaultStyleResId, attrSet);
    }

    public void applyTextAppearance(final int attributeIndex, final TextView... textViews) {
        final int textAppearanceResId = appearance.getResourceId(attributeIndex, 0);
        if (Theme.isValidResId(textAppearanceResId)) {
            for (final TextView textView : textViews) {
                textView.setTextAppearance(themedContext, textAppearanceResId);
            }
        }
    }

    public void applyBackgroundStyle(final int attributeIndex, final View... views) {
        final int backgroundResId = appearance.getResourceId(attributeIndex, 0);
        if (Theme.isValidResId(backgroundResId)) {
            for (final View view : views) {
                view.setBackgroundResource(backgroundResId);
            }
        }
    }

    public void applyTextFont(final int attributeIndex, final TextView... textViews) {
        // Read as an integer ordinal rather than a resource id, yet gated by the same
        // Theme.isValidResId check.
        final int fontOrdinal = appearance.getInt(attributeIndex, 0);
        if (Theme.isValidResId(fontOrdinal)) {
            for (final TextView textView : textViews) {
                FontManager.getInstance().applyFont(textView, fontOrdinal);
            }
        }
    }

    public void applyTextGravity(final int attributeIndex, final TextView... textViews) {
        final int gravity = appearance.getInt(attributeIndex, 0);
        if (Theme.isValidResId(gravity)) {
            for (final TextView textView : textViews) {
                textView.setGravity(gravity);
            }
        }
    }

    public void recycle() {
        appearance.recycle();
    }
}
