package com.obsatro.business.commons.tools;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BulletSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obsatro.business.commons.api.DistanceUnit;

public class StringUtils {

    /**
     * Returns true if the trimmed string has text and its length lies between {@code minLength} and {@code maxLength} (both inclusive).
     */
    public static boolean hasMinMaxLen(int minLength, int maxLength, String str) {
        if (str == null) {
            return false;
        }
        String trimmed = str.trim();
        int length = trimmed.length();
        return hasTextNoTrim(trimmed) && length >= minLength && length <= maxLength;
    }

    /**
     * Returns true if the string has text; i.e. it's not null, it's not empty and it doesn't consist entirely out of white spaces (spaces, tabs, newlines
     * etc.).
     * 
     * @param str
     *            A string.
     * @return Whether {@code str} has text or not.
     */
    public static boolean hasText(String str) {
        // String.trim removes only characters up to U+0020, so a string made only of non-breaking
        // spaces counts as text.
        return str != null && str.trim().length() > 0;
    }

    /**
     * Returns {@code text} if it has text, otherwise {@code orDefault}.
     * 
     * @param text
     *            text to check
     * @param orDefault
     *            default value if {@code text} is null or has no text
     * @return {@code text} or {@code orDefault}
     */
    @NonNull
    public static String text(@Nullable final String text, @NonNull final String orDefault) {
        return hasText(text) ? text : orDefault;
    }

    /**
     * Returns true if the string has text; i.e. it's not null, it's not empty.
     * 
     * @param str
     *            A string.
     * @return Whether {@code str} has text or not.
     */
    public static boolean hasTextNoTrim(String str) {
        return str != null && str.length() > 0;
    }

    /**
     * check if all given String have text, if there are no strings true is returned.
     */
    public static boolean haveAllTextNoTrim(String... str) {
        for (String string : str) {
            if (!hasTextNoTrim(string)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true if the string is empty or null.
     */
    public static boolean hasNoTextNoTrim(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * returns true if string is empty or null, this method does a trim before checking for empty
     * 
     * @param str
     *            to check, may be {@code null}
     * @return true if and only if str is null, empty or only with whitespace
     */
    public static boolean hasNoText(CharSequence str) {
        // Converts the CharSequence with toString before trimming, so spans are ignored.
        return str == null || str.toString().trim().length() == 0;
    }

    /**
     * Concat all String to one String separated by comma.
     * 
     * @param inputs
     *            all String which should be concat to one String.
     * @return A String representation of all {@code inputs} separated by comma. If there are no inputs <empty> is returned.
     */
    public static String toString(String... inputs) {
        // Every element gets a leading comma, and substring(1) removes the first one. For example,
        // ("a", null, "b") gives "a,null,b".
        if (inputs == null || inputs.length <= 0) {
            return "<empty>";
        }
        StringBuilder resultBuilder = new StringBuilder();
        for (String input : inputs) {
            resultBuilder.append(",").append(input);
        }
        return resultBuilder.substring(1);
    }

    public static String getIntAsStringOrDefault(final Integer notNullIntOrDefault, final String defaultString) {
        // A non-null value is turned into text with string concatenation, so 42 gives "42".
        return notNullIntOrDefault == null ? defaultString : "" + notNullIntOrDefault;
    }

    public static String formatDistance(final Context context, final DistanceUnit distanceUnit, final Long roundedDistance) {
        // roundedDistance is the single format argument of the unit's string resource.
        return context.getString(distanceUnit.distanceUnitWithValueTextResId, roundedDistance);
    }

    /**
     * Creates a Spannable with bullets for every line.<br>
     * The lines are fed into the method as a array of Strings.
     * <p>
     * Example:
     * </p>
     * <p>
     * <ul>
     * <li>This is a line with a bullet</li>
     * <li>Another line with a bullet</li>
     * </ul>
     * </p>
     * 
     * @param gapWidth
     *            gap-width between the bullet and text.
     * @param lines
     *            lines to show as bullet lines.
     * @return a Spannable with lines with a preceding bullet.
     */
    public static CharSequence createBulletListFrom(int gapWidth, String... lines) {
        return createBulletListFrom(null, gapWidth, lines);
    }

    /**
     * Creates a Spannable with bullets for every line (with an optional title).<br>
     * The lines are fed into the method as a array of Strings.
     * <p>
     * Example:
     * </p>
     * <p>
     * <ul>
     * <li>This is a<b>bulleted</b> line</li>
     * <li>Another line</li>
     * <li>With a bullet</li>
     * </ul>
     * </p>
     * 
     * @param title
     * @param gapWidth
     *            gap-width between the bullet and text.
     * @param lines
     *            lines to show as bullet lines.
     * @return a Spannable with lines with a preceding bullet.
     */
    public static CharSequence createBulletListFrom(String title, int gapWidth, String... lines) {
        // Each line gets "\n" appended, but its bullet span covers only the line's own characters.
        // Null or empty lines give an empty result, which can still receive a title.
        SpannableString result = null;
        if (lines == null || lines.length == 0) {
            result = new SpannableString("");
        } else {
            for (String line : lines) {
                if (result == null) {
                    result = new SpannableString(line + "\n");
                    result.setSpan(new BulletSpan(gapWidth), 0, line.length(), 0);
                } else {
                    SpannableString thhisLine = new SpannableString(line + "\n");
                    thhisLine.setSpan(new BulletSpan(gapWidth), 0, line.length(), 0);
                    // TextUtils.concat keeps the spans of both parts. The result is wrapped again
                    // so that result stays a SpannableString.
                    result = new SpannableString(TextUtils.concat(result, thhisLine));
                }
            }
        }
        if (hasText(title)) {
            // The title is added only if it has non-whitespace text, and it gets no bullet.
            result = new SpannableString(TextUtils.concat(title + "\n", result));
        }
        return result;
    }
}
