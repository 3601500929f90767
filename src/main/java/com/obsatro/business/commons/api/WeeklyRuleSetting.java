/*
 * Maps the two weekly driving-rule choices to integer codes 1 and 2; getId returns the code as
 * text.
 */
package com.obsatro.business.commons.api;

public enum WeeklyRuleSetting implements Identifiable {
    SEVEN_DAYS_60_HOURS(1),
    EIGHT_DAYS_70_HOURS(2),
    ;

    private int rule;

    private WeeklyRuleSetting(int rule) {
        this.rule = rule;
    }

    public int getRule() {
        return this.rule;
    }

    /**
     * Returns null for any code other than 1 or 2, for example 0 or 3.
     */
    public static WeeklyRuleSetting getWorkSchedule(int rule) {

        if (SEVEN_DAYS_60_HOURS.rule == rule) {
            return SEVEN_DAYS_60_HOURS;
        }

        if (EIGHT_DAYS_70_HOURS.rule == rule) {
            return EIGHT_DAYS_70_HOURS;
        }

        return null;
    }

    @Override
    public String getId() {
        return String.valueOf(this.rule);
    }

}
