package com.obsatro.business.commons.api;

/**
 * Different EventLevel Types:
 *
 * I = Information W = Warning A = Alarm
 *
 */
public enum EventLevelType implements Identifiable {
    INFORMATION("I"),
    WARNING("W"),
    ALARM("A");

    /**
     * The type as it is defined in the database table
     */
    public final String type;


    private EventLevelType(String type) {
        this.type = type;
    }

    /**
     * Gets the event level type matching the given value, {@link #INFORMATION} if none matches
     *
     * @param type the String that is used for alarmtype
     */
    public static EventLevelType getLevelType(String type) {
        if (WARNING.type.equals(type)) {
            return WARNING;
        } else if (ALARM.type.equals(type)) {
            return ALARM;
        }
        return INFORMATION;
    }

    @Override
    public String getId() {
        return type;
    }
}
