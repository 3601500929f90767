/*
 * Trip event kinds; each name ends with its ordinal, from 0 to 8.
 */
package ie.solrono.common.reporting.events

enum class TripEventType {
    WAYPOINT_EVENT_0,
    SPEED_EVENT_1,
    BREAKING_EVENT_2,
    ACCELERATION_EVENT_3,
    CORNERING_EVENT_4,

    START_EVENT_5,
    END_EVENT_6,
    DUMMY_EVENT_7,
    WEATHER_EVENT_8
}
