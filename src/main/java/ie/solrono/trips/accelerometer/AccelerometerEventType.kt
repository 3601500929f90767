/*
 * Names the four kinds of accelerometer event the trip code tells apart.
 */
package ie.solrono.trips.accelerometer

enum class AccelerometerEventType {
    ACCELERATION, BREAKING, LEFT_TURN, RIGHT_TURN
}
