package com.obsatro.telematics.commons;

/**
 * Defines an interface for enums to provide user-friendly keys for their values.
 * <p>
 * To use it, let your enums implement this interface like this:
 * <p>
 * {@code
 * public enum SomeEnum implements DisplayableText {
 * VALUE1,
 * VALUE2;
 * <p>
 * public int getStringResId() {
 * switch (this) {
 * case VALUE1:
 * return R.string.some_enum_value1;
 * case VALUE2:
 * return R.string.some_enum_value2;
 * }
 * return 0;
 * }
 * }
 * }
 * <p>
 * Then you can use this like:
 * <p>
 * {@code
 * SomeEnum value = SomeEnum.VALUE2; // value may be null
 * ...
 * String valueDescription = null;
 * if (value != null) {
 * valueDescription = disp(value.getStringResId());
 * }
 * }
 */
public interface DisplayableText {

    /**
     * Returns an Android string resource id. ErrorCodeRuntimeException uses it to choose a message
     * for error codes that implement this interface.
     */
    int getStringResId();
}
