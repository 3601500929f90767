/*
 * Generic base for device odometer updates, parameterized by device type, that tracks one
 * in-progress flag. An override of updateOdometer that calls super raises the flag, and either
 * onOdometerUpdateSuccessful or onOdometerUpdateFailed lowers it. The flag lives in the companion,
 * so every instance and subclass shares it.
 */
package telvetra.ie.devices.odometer

import ie.solrono.driverintelligencelogger.LoggerFactory
import ie.solrono.preferences.DevicePref_
import ie.solrono.preferences.SettingsPref_

/**
 * Base class for updating the odometer of a device.
 *
 * Tracks whether an odometer update is currently in progress.
 */
abstract class OdometerUpdateHelper<T>(
     protected val settingsPref: SettingsPref_,
     protected val devicePref: DevicePref_
) {

    /**
     * The base updateOdometer parameter of the same name shadows this field without assigning it,
     * so it stays 0 unless a subclass sets it.
     */
    protected var currentOdometerInKm: Long = 0

    open fun updateOdometer(device: T, currentOdometerInKm: Long, newOdometerInKm: Long) {
        odometerUpdateInProgress = true
    }

    open fun onOdometerUpdateSuccessful() {
        try {
            odometerUpdateInProgress = false
            logger.info("Odometer update successfully to $currentOdometerInKm")
        } catch (e: Exception) {
            logger.error("Failed to set odometer update successful", e)
        }
    }

    open fun onOdometerUpdateFailed() {
        logger.info("odometer update failure in helper")
        odometerUpdateInProgress = false
    }

    companion object {
        /**
         * Other code can read it, but only code inside the helper hierarchy can change it.
         */
        var odometerUpdateInProgress: Boolean = false
            protected set
        private const val ODOMETER_UPDATE_REQUIRED_KEY = "ODOMETER_UPDATE_REQUIRED_KEY"

        private val logger = LoggerFactory.getLogger(OdometerUpdateHelper::class.java)

        fun isOdometerUpdateInProgress(): Boolean {
            return odometerUpdateInProgress
        }
    }
}
