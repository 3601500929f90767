package com.obsatro.business.commons.api;

/**
 * Different alarmlevels:
 *
 * 0 - MESSAGE 1 - NOTICE 2 - WARNING 3 - ALARM 1 4 - ALARM 2 5 - ALARM 3
 *
 */
public enum EventLevel implements Identifiable {
    /**
     * The numbers are the database levels, in ascending severity.
     */
    MESSAGE(0),
    NOTICE(1),
    WARNING(2),
    ALARM_1(3),
    ALARM_2(4),
    ALARM_3(5);

    /**
     * The level as it is defined in the database table
     */
    public final int level;


    private EventLevel(int level) {
        this.level = level;
    }

    /**
     * Gets the event level matching the given value, {@link #MESSAGE} if none matches
     *
     * @param level the Integer number that is used for alarm
     */
    public static EventLevel getLevel(int level) {
        if (NOTICE.level == level) {
            return NOTICE;
        } else if (WARNING.level == level) {
            return WARNING;
        } else if (ALARM_1.level == level) {
            return ALARM_1;
        } else if (ALARM_2.level == level) {
            return ALARM_2;
        } else if (ALARM_3.level == level) {
            return ALARM_3;
        }
        return MESSAGE;
    }

    @Override
    public String getId() {
        return String.valueOf(level);
    }
}
