package com.obsatro.business.commons.api;

/**
 * Count up modes for displaying time values like rest driving time and driving time.
 */
public enum CountUpMode implements Identifiable {
    /**
     * Each constant carries a signed numeric mode that getCountUpMode maps back, for example -1 to
     * RUNNING_DOWN.
     */
    RUNNING_DOWN(-1),
    CONSTANT(0),
    INCREASING(1);

    private int mode;

    private CountUpMode(int mode) {
        this.mode = mode;
    }


    /**
     * Gets the Mode of the count up.
     *
     * @return a integer, which is the defined count up mode
     */
    public int getMode() {
        return mode;
    }


    /**
     * Gets the count up mode matching the given value, {@link #CONSTANT} if none matches
     *
     * @param mode the Integer number that is used for counting up or down
     */
    public static CountUpMode getCountUpMode(int mode) {
        if (RUNNING_DOWN.mode == mode) {
            return RUNNING_DOWN;
        } else if (INCREASING.mode == mode) {
            return INCREASING;
        }
        return CONSTANT;
    }

    @Override
    public String getId() {
        return String.valueOf(mode);
    }
}
