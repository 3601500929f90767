/*
 * Sends odometer changes to a Link100 device through the ServiceClient and guards each request
 * with a 30 second timeout. updateOdometer records the current reading, starts the timeout on a
 * fresh single-thread scheduler, and asks for the new value in metres. A success callback cancels
 * the timeout and records the reading and day of the reset. A timeout or failure cancels it and
 * restores the stored odometer to the earlier reading. Each of these outcomes clears the
 * odometerUpdateRequired flag.
 */
package telvetra.ie.devices.bluetooth.tomtom.link100

import com.obsatro.business.ubi.commons.api.OdometerValueParameter
import com.obsatro.business.ubi.commons.api.ServiceClient

import telvetra.ie.devices.odometer.OdometerUpdateHelper

import ie.solrono.audio.AudioPlayer
import ie.solrono.common.odometer.OdometerSaveLocation
import ie.solrono.driverintelligencelogger.LoggerFactory
import ie.solrono.preferences.DevicePref_
import ie.solrono.preferences.SettingsPref_

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class Link100OdometerUpdateHelper(settingsPref: SettingsPref_, devicePref: DevicePref_,
                                  private val audioPlayer: AudioPlayer): OdometerUpdateHelper<ServiceClient>(settingsPref, devicePref) {

    companion object {
        private val logger = LoggerFactory.getLogger(Link100OdometerUpdateHelper::class.java)
        private const val ODOMETER_RESET_TIMEOUT_SECONDS = 30L;
    }

    private var executorService: ScheduledExecutorService? = null
    private var odometerTimeoutRunnable: Runnable? = null

    override fun updateOdometer(serviceClient: ServiceClient, currentOdometerInKm: Long, newOdometerInKm: Long) {
        super.updateOdometer(serviceClient, currentOdometerInKm, newOdometerInKm)
        logger.info("Attempting to update the odometer to $newOdometerInKm")

        try {

            // Kept so onOdometerUpdateFailed can restore this reading if the device never confirms
            // the change.
            this.currentOdometerInKm = currentOdometerInKm

            odometerTimeoutRunnable = Runnable {
                logger.info("Odometer reset timed out")
                onOdometerUpdateFailed()
            }

            // Shutting down the previous scheduler stops an older request's timeout from firing
            // against this new request.
            executorService?.shutdownNow()
            executorService = Executors.newSingleThreadScheduledExecutor()
            executorService!!.schedule(odometerTimeoutRunnable!!, ODOMETER_RESET_TIMEOUT_SECONDS, TimeUnit.SECONDS)

            // The device takes metres, so a request for 120 km sends 120000.
            val odometerValueParameter = OdometerValueParameter(newOdometerInKm * 1000)

            serviceClient.changeOdometer(odometerValueParameter)

            logger.info("Requested odometer change to $newOdometerInKm" + "km")
        } catch (e: Exception) {
            logger.error("Failed to update odometer", e)

            // Only the pending flag is cleared here. If changeOdometer throws after the timeout
            // was scheduled, that timeout still fires later and runs onOdometerUpdateFailed.
            devicePref.edit().odometerUpdateRequired().put(false).apply()
        }
    }

    override  fun onOdometerUpdateSuccessful() {
        logger.info("Changed odometer")

        devicePref.edit().odometerUpdateRequired().put(false).apply()

        // Stops the pending timeout so it cannot report failure after this success.
        if (executorService != null) {
            if (!executorService!!.isTerminated && !executorService!!.isShutdown) {
                executorService!!.shutdownNow()
            }
        }

        // Copies the settings odometer value as the reading at this reset, and the day of the
        // reset is stored below in dd-MM-yyyy form.
        devicePref.edit().odometerInMetresAtLastReset().put(settingsPref.odometerInMeters().get().toLong()).apply()

        val currentDate = Calendar.getInstance().time
        val dateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
        val formattedDate = dateFormat.format(currentDate)

        devicePref.edit().lastOdometerResetDate().put(formattedDate).apply()

        super.onOdometerUpdateSuccessful()
    }

    override fun onOdometerUpdateFailed() {
        devicePref.edit().odometerUpdateRequired().put(false).apply()

        logger.info("failed to change odometer")

        super.onOdometerUpdateFailed()

        try {
            if (executorService != null) {
                if (!executorService!!.isShutdown && !executorService!!.isTerminated) {
                    executorService!!.shutdownNow()
                }
            }

            // Reset the odometer to what the device odometer was:
            settingsPref.edit().odometerInMeters().put(currentOdometerInKm * 1000).apply()

            // The save location goes back to DEFAULT along with the restored value above, e.g. a
            // 95 km reading is written back as 95000.
            settingsPref.edit().odometerSaveLocation().put(OdometerSaveLocation.DEFAULT.name).apply()

            logger.error("Odometer update failed")
        } catch (e: Exception) {
            logger.error("Failed to handle odometer update failing", e)
        }
    }
}
