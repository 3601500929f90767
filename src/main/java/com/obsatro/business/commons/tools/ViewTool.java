/*
 * Wraps a root view and gives id-based shortcuts for visibility, enabled state, text, styling,
 * listeners and fade animations. Every lookup goes through byId, which caches found views by id in
 * viewCache. The constructors that take an Activity also read display metrics for dp conversion;
 * the root-only constructor leaves metrics null. The off-UI-thread variants post their change to
 * the view's Handler. TextStyleData describes a text with an optional colour span and typeface
 * span over a range, where -1 means not set.
 */
package com.obsatro.business.commons.tools;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

public class ViewTool {

    /**
     * Filled only by the Activity constructors; it stays null with the root-only constructor.
     */
    private DisplayMetrics        metrics;

    /**
     * Only successful lookups are stored, so an id whose view is missing is searched again on
     * every call. A cached view is returned as long as this ViewTool lives.
     */
    private HashMap<Integer, View> viewCache = new HashMap<Integer, View>();

    /**
     * All lookups search below this view.
     */
    public final View             root;

    public ViewTool(View root) {
        this.root = root;
    }

    public ViewTool(Activity activity, View root) {
        this(root);
        // Reads the size and density of the activity window's default display.
        metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }

    public ViewTool(Activity activity) {
        // android.R.id.content is the activity's content frame, so lookups cover the whole layout
        // set with setContentView.
        this(activity, activity.findViewById(android.R.id.content));
    }

    public int getPixelForDp(float dp) {
        // The cast truncates: 16 dp at density 2.0 gives 32, and 1.5 dp at density 1.5 gives 2.25,
        // which becomes 2. Without metrics the result is 0.
        return (int) (metrics != null ? dp * metrics.density : 0);
    }

    public float getScreenWidthDp() {
        // Converts pixels back to dp, for example 1080 px / 2.625 density = about 411.4 dp;
        // metrics must come from an Activity constructor.
        return metrics.widthPixels / metrics.density;
    }

    public float getScreenHeightDp() {
        return metrics.heightPixels / metrics.density;
    }

    /**
     * Returns null when no view has the id. The unchecked cast means a wrong T only fails with a
     * ClassCastException where the caller assigns the result.
     */
    public <T extends View> T byId(int id) {
        View view = viewCache.get(id);
        if (view == null) {
            view = root.findViewById(id);
            if (view != null) {
                viewCache.put(id, view);
            }
        }
        return (T) view;
    }

    public void add(View view, int containerId) {
        // Index 0 inserts the view as the container's first child.
        add(view, containerId, 0);
    }

    /**
     * The container id must resolve to a ViewGroup, otherwise the cast throws.
     */
    public void add(View view, int containerId, int index) {
        ((ViewGroup) byId(containerId)).addView(view, index);
    }

    public void remove(View view, int containerId) {
        ((ViewGroup) byId(containerId)).removeView(view);
    }

    /**
     * Every id must resolve to an EditText.
     */
    public void removeTextWatcher(TextWatcher textWatcher, int... viewIds) {
        for (final int viewId : viewIds) {
            ((EditText) byId(viewId)).removeTextChangedListener(textWatcher);
        }
    }

    public void addTextWatcher(TextWatcher textWatcher, int... viewIds) {
        for (final int viewId : viewIds) {
            ((EditText) byId(viewId)).addTextChangedListener(textWatcher);
        }
    }

    /**
     * Gone runs first, so passing the same id twice leaves that view visible.
     */
    public void goneAndVisible(int viewToBeGone, int viewToBeVisible) {
        gone(viewToBeGone);
        visible(viewToBeVisible);
    }

    public void invisibleAndVisible(int viewToBeInvisible, int viewToBeVisible) {
        invisible(viewToBeInvisible);
        visible(viewToBeVisible);
    }

    /**
     * Each id must exist under root; a missing view makes byId return null and the call throws.
     */
    public void gone(int... viewIds) {
        for (final int viewId : viewIds) {
            byId(viewId).setVisibility(View.GONE);
        }
    }

    public void invisible(int... viewIds) {
        for (final int viewId : viewIds) {
            byId(viewId).setVisibility(View.INVISIBLE);
        }
    }

    public void visible(int... viewIds) {
        for (final int viewId : viewIds) {
            byId(viewId).setVisibility(View.VISIBLE);
        }
    }

    public void enable(int... viewIds) {
        for (final int viewId : viewIds) {
            byId(viewId).setEnabled(true);
        }
    }

    /**
     * One flag applies to all the given ids, so a single boolean can toggle a group of views.
     */
    public void enableIfTrueElseDisable(boolean enable, int... viewIds) {
        for (final int viewId : viewIds) {
            byId(viewId).setEnabled(enable);
        }
    }

    public void disable(int... viewIds) {
        for (final int viewId : viewIds) {
            byId(viewId).setEnabled(false);
        }
    }

    /**
     * Off UI-Thread safe disabling of the given views by @viewIds.
     */
    public void disableOffUiThread(int... viewIds) {
        enableOrDisableOffUiThread(false, viewIds);
    }

    /**
     * Off UI-Thread safe enabling of the given views by @viewIds.
     */
    public void enableOffUiThread(int... viewIds) {
        enableOrDisableOffUiThread(true, viewIds);
    }

    /**
     * The state change is posted to the view's Handler, so it runs on that view's UI thread.
     * getHandler is null while the view is not attached to a window, so the view must be attached.
     */
    private void enableOrDisableOffUiThread(final boolean enable, int... viewIds) {
        for (final int viewId : viewIds) {
            final View v = byId(viewId);
            v.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    v.setEnabled(enable);
                }
            });
        }
    }

    public void visibleIfTrueElseInvisible(int viewId, boolean isVisible) {
        byId(viewId).setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    public void visibleIfTrueElseGone(int viewId, boolean isVisible) {
        byId(viewId).setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void image(int imageViewId, int imageResourceId) {
        ((ImageView) byId(imageViewId)).setImageResource(imageResourceId);
    }

    public void bgDrawable(int viewId, int drawableResourceId) {
        byId(viewId).setBackgroundResource(drawableResourceId);
    }

    public void bgColor(int viewId, int backgroundColor) {
        byId(viewId).setBackgroundColor(backgroundColor);
    }

    /** Off UI-Thread safe of setting text. */
    public void textOffUiThread(int viewId, final CharSequence text) {
        // The same Handler posting as enableOrDisableOffUiThread applies; the view must be
        // attached to a window.
        final TextView textView = byId(viewId);
        textView.getHandler();
        textView.getHandler().post(new Runnable() {
            @Override
            public void run() {
                textView.setText(text);
            }
        });
    }

    public void text(int viewId, CharSequence text) {
        ((TextView) byId(viewId)).setText(text);
    }

    @Deprecated
    public void text(int viewId, CharSequence first, CharSequence second) {
        // Behaves exactly like text2.
        text(viewId, first != null, first, second);
    }

    /**
     * Set text for viewId, if firstText is not null
     * 
     * @param viewId
     * @param firstText
     *            text to check for null
     * @param secondText
     *            set if firstText is null
     */
    public void text2(int viewId, CharSequence firstText, CharSequence secondText) {
        // Only null selects secondText; an empty firstText is still shown.
        text(viewId, firstText != null, firstText, secondText);
    }

    /**
     * Set text for viewId depending on fistOne
     * 
     * @param viewId
     * @param fistOne
     *            if true text is set to textIfTrue else fallbackTextIfFalse
     * @param textIfTrue
     *            set if fistOne is true
     * @param fallbackTextIfFalse
     *            set if fistOne is false
     */
    public void text(int viewId, boolean fistOne, CharSequence textIfTrue, CharSequence fallbackTextIfFalse) {
        // The chosen text goes through text(int, CharSequence), so the view must be a TextView.
        if (fistOne) {
            text(viewId, textIfTrue);
        } else {
            text(viewId, fallbackTextIfFalse);
        }
    }

    public void textVisibleElseGone(int viewId, boolean visible, CharSequence text) {
        // The text is only set when the view is made visible; a gone view keeps its old text.
        if (visible) {
            visible(viewId);
            text(viewId, text);
        } else {
            gone(viewId);
        }
    }

    public void text(int viewId, CharSequence text, int start, int end, int left, int right) {
        text(viewId, text);
        ((TextView) byId(viewId)).setCompoundDrawablesWithIntrinsicBounds(start, right, end, left);
    }

    public void textDrawable(int viewId, int start, int end, int left, int right) {
        ((TextView) byId(viewId)).setCompoundDrawablesWithIntrinsicBounds(start, right, end, left);
    }

    public void textColor(int viewId, int color) {
        ((TextView) byId(viewId)).setTextColor(color);
    }

    /**
     * Passing null removes the current click listener.
     */
    public void onClick(int viewId, View.OnClickListener listener) {
        byId(viewId).setOnClickListener(listener);
    }

    public void addTextChangedListener(TextWatcher listener, int... resourceIds) {
        for (final int viewId : resourceIds) {
            ((EditText) byId(viewId)).addTextChangedListener(listener);
        }
    }

    public String getText(int resourceId) {
        // Returns a copy of the current text as a String, an empty string when the field is empty.
        return ((EditText) byId(resourceId)).getText().toString();
    }

    public void setTag(int resourceId, Object o) {
        byId(resourceId).setTag(o);
    }

    public void textAndStyle(int viewId, TextStyleData textStyleData, int start, int end, int left, int right) {
        // textAndStyle returns the same TextView, so the drawables land on the view whose text was
        // just set.
        textAndStyle(viewId, textStyleData).setCompoundDrawablesWithIntrinsicBounds(start, right, end, left);
    }

    public TextView textAndStyle(int viewId, TextStyleData textStyleData) {
        TextView textView = byId(viewId);
        textView.setText(textAndStyle(textStyleData));
        return textView;
    }

    public CharSequence textAndStyle(TextStyleData textStyleData) {
        CharSequence result;
        // Both values at -1 return the plain text unchanged. Since -1 is also opaque white
        // (0xFFFFFFFF), that colour can never be applied as a span.
        if (textStyleData.color == -1 && textStyleData.typeFaceStyle == -1) {
            result = textStyleData.text;
        } else {
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(textStyleData.text);
            if (textStyleData.color != -1) {
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of [start, end)
                // outside the span. With color set, text "Hello" and default bounds, the span
                // covers 0 to 5.
                stringBuilder.setSpan(new ForegroundColorSpan(textStyleData.color), textStyleData.start, textStyleData.end,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (textStyleData.typeFaceStyle != -1) {
                stringBuilder.setSpan(new StyleSpan(textStyleData.typeFaceStyle), textStyleData.start, textStyleData.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            result = stringBuilder;
        }
        return result;
    }

    public void clearFocus(int... viewIds) {
        for (final int viewId : viewIds) {
            byId(viewId).clearFocus();
        }
    }

    public void fadeIn(int viewId, int durationInMillis) {
        fadeIn(byId(viewId), durationInMillis);

    }

    public void fadeIn(final View view, int durationInMillis) {
        // Only a view that is not already visible is faded in, so repeated calls do not restart
        // the animation.
        if (view.getVisibility() != View.VISIBLE) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", 0, 1.f);
            objectAnimator.setDuration(durationInMillis);
            objectAnimator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                    // The view becomes VISIBLE when the animation starts, so the alpha ramp from 0
                    // to 1 can be seen.
                    view.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });
            objectAnimator.start();
        }
    }

    public void fadeOut(int viewId, int durationInMillis) {
        fadeOut(byId(viewId), durationInMillis);

    }

    public void fadeOut(final View view, int durationInMillis) {
        // Only a visible view is faded out; invisible or gone views are left as they are.
        if (view.getVisibility() == View.VISIBLE) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", 1.f, 0);
            objectAnimator.setDuration(durationInMillis);
            objectAnimator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The view ends INVISIBLE rather than GONE, so it keeps its layout space.
                    // Alpha is reset to 1, so a later visible() call shows it fully opaque.
                    view.setVisibility(View.INVISIBLE);
                    view.setAlpha(1);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });
            objectAnimator.start();
        }
    }

    /** Minimal recommended tap size in dp. */
    public static final int MINIMUM_TAP_SIZE = 48;

    /**
     * Holds a text and the span settings used by textAndStyle, with -1 in color or typeFaceStyle
     * meaning no span of that kind.
     */
    public static class TextStyleData {
        public final String text;
        public final int    color;
        public final int    start;
        public final int    end;
        public final int    typeFaceStyle;

        /**
         * A start of -1 becomes 0 and an end of -1 becomes text.length(), so the span covers the
         * whole text. For "Hello", -1 and -1 give 0 and 5. With end -1 the text must not be null.
         */
        public TextStyleData(int color, String text, int start, int end, int typeFaceStyle) {
            if (start == -1) {
                this.start = 0;
            } else {
                this.start = start;
            }
            if (end == -1) {
                this.end = text.length();
            } else {
                this.end = end;
            }
            this.typeFaceStyle = typeFaceStyle;
            this.text = text;
            this.color = color;
        }

        public TextStyleData(int color, String text, int start, int end) {
            // Colour span over the given range with no typeface style.
            this(color, text, start, end, -1);
        }

        /**
         * Colour and typeface style spans over the whole text.
         */
        public TextStyleData(int color, String text, int typeFaceStyle) {
            this(color, text, -1, -1, typeFaceStyle);
        }

        /**
         * Typeface style over the whole text with no colour span.
         */
        public TextStyleData(String text, int typeFaceStyle) {
            this(-1, text, -1, -1, typeFaceStyle);
        }

        /**
         * Colour span over the whole text with no typeface style.
         */
        public TextStyleData(int color, String text) {
            this(color, text, -1, -1, -1);
        }

    }

}
