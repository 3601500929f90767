package ie.solrono.util.event

object EventFormatHelper {

    /**
     * Accept an odometer value in metres, is then converted to Kilometres and optionally ceiling or flooring that value
     */
    fun formatOdometerValue(odometerInMeters: Long, ceilFloor: Boolean): Long =
            if (ceilFloor) Math.ceil(formatOdometerValue(odometerInMeters)).toLong() else Math.floor(
                    formatOdometerValue(odometerInMeters)).toLong()

    fun formatSpeed(speed: Int): String =
            String.format("%d", speed)

    /**
     * Splits seconds into hours, minutes and seconds. Hours are left out below one hour and never
     * capped, e.g. 3725 gives "01h 02m 05s" and 125 gives "02m 05s".
     */
    fun formatJourneyTime(tripDurationSec: Int): String {
        var tripDurationDecreament = tripDurationSec
        var hours = 0
        if (tripDurationDecreament >= 3600) {
            hours = tripDurationDecreament / 3600
            tripDurationDecreament -= hours * 3600
        }

        var mins = 0
        if (tripDurationDecreament >= 60) {
            mins = tripDurationDecreament / 60
            tripDurationDecreament -= mins * 60
        }
        var journeyTimeDisplay = ""
        if (hours > 0) {
            journeyTimeDisplay = String.format("%02dh %02dm %02ds", hours, mins, tripDurationDecreament)
        } else {
            journeyTimeDisplay = String.format("%02dm %02ds", mins, tripDurationDecreament)
        }

        return journeyTimeDisplay
    }

    /**
     * Truncates rather than rounds, so 1.2349 gives 1.234.
     */
    fun formatAccelerometerEventDuration(duration: Float): Float =
            duration.times(1000).toLong().div(1000f) // this is to only take three decimal places

    /**
     * Truncates toward zero to four decimal places, so 53.349876 gives 53.3498 and -6.26039 gives
     * -6.2603.
     */
    fun formatLatLon(latLon: Double): Double =
            latLon.times(10000).toLong().div(10000.0)

    /**
     * Accept an odometer value in metres, is then converted to Kilometres
     */
    fun formatOdometerValue(odometerInMeters: Long): Double =
            odometerInMeters.toDouble().div(1000).times(100).toLong().div(100.0)
}
