/*
 * Holds the service base addresses and the relative endpoint paths that the Retrofit clients
 * append to them.
 */
package ie.solrono.client.urls

object SolronoUrls {
    /**
     * Both base addresses end with a slash and the paths below have none, so each path resolves
     * under the base.
     */
    const val SOLRONO_URL = "https://www.service.example/"
    const val TEST_SOLRONO_URL = "https://test.service.example/"
    const val REGISTER_MOBILE_URL = "drive_intell/apiregisterv2"
    const val PROFILE_URL = "drive_intell/apidriverprofilepoll"
    const val SCORE_URL = "drive_intell/apidriverscore"
    const val TIPS_URL = "drive_intell/apidrivertips"
    const val TRIPS_URL = "drive_intell/apirecentjourneys"
    const val MAPS_URL = "drive_intell/apijourney"
    const val EVENT_URL = "drive_intell/apiSaveEvent"
    const val TRIP_REASON_URL = "drive_intell/apijourneyreason"
    const val APP_ERROR_CONDITION_URL = "drive_intell/apiapperrorcondition"
    const val CRASH_URL = "drive_intell/apivehiclecrash"
    const val VEHICLE_DATA_URL = "drive_intell/apireportvehicledata"
    const val SCORE_HISTORY_URL = "drive_intell/apiscorehistory"
}
