/*
 * Holds a driver profile's score and driving statistics as mutable nullable integers, so any value
 * that is never set stays null.
 */
package ie.solrono.client.models.responses.profile

/**
 * Every parameter defaults to null, so the class can be built with no arguments, and equals,
 * hashCode and copy cover all eighteen fields.
 */
data class Score(
    var driverScore: Int? = null,
    var colour: Int? = null,
    var scoreChange: Int? = null,
    var performanceOverall: Int? = null,
    var performanceCompany: Int? = null,
    var scoreChangePeriodDays: Int? = null,
    var phoneActivePercent: Int? = null,
    var phoneActiveSeconds: Int? = null,
    var speedTimeOverLimitPercent: Int? = null,
    var speedAmountOverLimitPercent: Int? = null,
    var distanceBetweenAcceleration: Int? = null,
    var distanceBetweenBraking: Int? = null,
    var distanceBetweenCornering: Int? = null,
    var totalTrips: Int? = null,
    var totalTripsDistance: Int? = null,
    var totalTripsDuration: Int? = null,
    var sufficientRestsPercent: Int? = null,
    var lateDrivingPercent: Int? = null,

    )
