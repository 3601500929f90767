/*
 * Serializable snapshot of one position fix, with speed, distance since the last event, fix age
 * and bearing.
 */
package ie.solrono.common.reporting.gps

import java.io.Serializable

data class LocationInfo(
	val latitude: Double,
	val longitude: Double,
	val speed: Float = 0F,
	val distanceTravelledSinceLastEventInMeters: Long = 0,
	val locationAvailable: Boolean,
	val timeSinceLastGpsFixMs: Long,
	val bearing: Int,
): Serializable
