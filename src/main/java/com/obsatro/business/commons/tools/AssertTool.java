package com.obsatro.business.commons.tools;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * Methods to assert the validity of arguments/parameters.<br>
 * All methods throw {@link IllegalArgumentException}s
 */
public final class AssertTool {
    private static final String LOG_TAG = AssertTool.class.getName();

    private AssertTool() {
        // to prevent instantiation
    }

    /**
     * asserts not null parameter
     *
     * @return the given value
     *
     * @throws IllegalArgumentException
     */
    public static <T> T notNull(final T value) {
        if (value == null) {
            throw new IllegalArgumentException("parameter required");
        }

        return value;
    }

    /**
     * asserts parameter true
     *
     * @throws IllegalArgumentException
     */
    public static void isTrue(final boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException("expression must be true");
        }
    }

    /**
     * asserts not null parameter with length lower or equal expected length
     *
     * @return the given value
     * @throws IllegalArgumentException
     */
    public static byte[] byteArrayLengthLe(final byte[] array, final int length) {
        notNull(array);
        // The message contains the whole array content, so large arrays produce long messages.
        if (array.length > length) {
            throw new IllegalArgumentException("array exceeded maximum length of " + length + ", "
                                               + " array='" + Arrays.toString(array) + "'");
        }

        return array;
    }

    /**
     * asserts parameter greater than zero
     *
     * @return the given value
     * @throws IllegalArgumentException
     */
    public static long greaterThanZero(final long value) {
        // Zero is rejected as well as negative values.
        if (value <= 0) {
            throw new IllegalArgumentException("value greater than zero expected, but was '" + value + "'");
        }

        return value;
    }

    /**
     * Asserts that the byte size is not larger than the specified length.
     */
    public static String nullSafeLengthCheck(final String input, final int length) {
        // Length is counted in UTF-8 bytes, not characters: "ä" counts as 2. A null input passes
        // and is returned unchanged.
        try {
            if (input != null) {
                final byte[] bytes = input.getBytes("UTF-8");
                if (bytes.length > length) {
                    throw new IllegalArgumentException("'" + input + "' is too long, may be only " + length);
                }
            }
        } catch (final UnsupportedEncodingException ex) {
            // UTF-8 support is required on every Java platform. If it were missing, the check
            // would be skipped and the input returned unchecked.
            Log.e(LOG_TAG, "Should-Not-Happen[tm]: UTF-8 encoding missing.", ex);
        }

        return input;
    }

    /**
     * Asserts that the byte size is exactly the expected length and not null.
     */
    public static void mandatoryWithLengthCheck(final String input, final int length) {
        notNull(input);
        try {
            // The length must match exactly in bytes. With length 3, "abc" passes, but "äbc" is 4
            // bytes and fails.
            if (input.getBytes("UTF-8").length != length) {
                throw new IllegalArgumentException("'" + input + "' has not the expected length of " + length);
            }
        } catch (final UnsupportedEncodingException ex) {
            Log.e(LOG_TAG, "Should-Not-Happen[tm]: UTF-8 encoding missing.", ex);
        }
    }

    /**
     * Asserts that the byte size is at least minlength and maximum maxlength and not null
     */
    public static void mandatoryWithLengthCheck(final String input, final int minlength, final int maxlength) {
        notNull(input);
        try {
            final int length = input.getBytes("UTF-8").length;
            // Both bounds are inclusive: minlength 2 and maxlength 4 accept 2, 3 or 4 bytes.
            if (length < minlength || length > maxlength) {
                throw new IllegalArgumentException("'"
                                                   + input
                                                   + "' has not the expected min/max length of "
                                                   + minlength + "/" + maxlength);
            }
        } catch (final UnsupportedEncodingException ex) {
            Log.e(LOG_TAG, "Should-Not-Happen[tm]: UTF-8 encoding missing.", ex);
        }
    }
}
