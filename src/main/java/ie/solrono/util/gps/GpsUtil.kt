/*
 * Reports only whether the GPS provider is enabled, not whether the app holds location permission
 * or has a fix.
 */
package ie.solrono.util.gps

import android.content.Context
import android.location.LocationManager

object GpsUtil {

    fun isLocationEnabled(context: Context): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }
}
