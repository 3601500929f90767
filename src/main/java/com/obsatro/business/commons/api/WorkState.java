/*
 * Numbers the driver work states 0 to 9; getWorkingState turns a code back into a constant and
 * getId gives the code as text, e.g. "5" for DRIVING.
 */
package com.obsatro.business.commons.api;

public enum WorkState implements Identifiable {
    UNKNOWN(0),
    FREE_TIME(1),
    PAUSE(2),
    AVAILABLE(3),
    WORKING(4),
    DRIVING(5),
    OTHER_WORK(6),
    SLEEPER_BERTH(7),
    ON_DUTY(8),
    OFF_DUTY(9),
    ;

    public final int state;

    private WorkState(int state) {
        this.state = state;
    }

    /**
     * Checks each code from 1 to 9 in turn; 0 and any unmatched code such as 10 or -1 fall through
     * to UNKNOWN, so the result is never null.
     */
    public static WorkState  getWorkingState(int state) {
        if (WorkState.FREE_TIME.state  == state) {
            return FREE_TIME;
        }
        if (WorkState.PAUSE.state  == state) {
            return PAUSE;
        }
        if (WorkState.AVAILABLE.state  == state) {
            return AVAILABLE;
        }
        if (WorkState.WORKING.state  == state) {
            return WORKING;
        }
        if (WorkState.DRIVING.state  == state) {
            return DRIVING;
        }
        if (WorkState.OTHER_WORK.state  == state) {
            return OTHER_WORK;
        }
        if (WorkState.SLEEPER_BERTH.state  == state) {
            return SLEEPER_BERTH;
        }
        if (WorkState.ON_DUTY.state  == state) {
            return ON_DUTY;
        }
        if (WorkState.OFF_DUTY.state  == state) {
            return OFF_DUTY;
        }
        return UNKNOWN;
    }

    @Override
    public String getId() {
        return String.valueOf(this.state);
    }

}
