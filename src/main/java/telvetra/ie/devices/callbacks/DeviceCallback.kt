/*
 * Receives what a device connection reports: connection results, crash events with position,
 * speed, severity and GPS quality, diagnostic trouble codes and the VIN, each tagged with dan and
 * imei.
 */
package telvetra.ie.devices.callbacks

interface DeviceCallback {
    fun onDeviceAlreadyConnected()
    fun onDeviceConnected()
    fun onDeviceConnectionFailed(msg: String)
    fun onDeviceConnectionTimeout()
    fun onVehicleCrashEvent(
        dan: String, imei: String, lat: Double, lon: Double, bearing: Int, speed: Int,
        timestamp: String, severity: String, gpsAge: Int, gpsLocationAccurate: Boolean, maxCrashIndex: Int
    )
    fun onDtcEvent(dan: String, imei: String, dtcStr: String)
    fun onVinAvailable(dan: String, imei: String, vin: String)
    fun onDeviceDisconnected(msg: String)
    fun onCriticalDeviceError(msg: String)
}
