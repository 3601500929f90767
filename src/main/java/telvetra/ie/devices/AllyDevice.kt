package telvetra.ie.devices

import android.content.Context

import telvetra.ie.devices.callbacks.DeviceCallback

import ie.solrono.audio.AudioPlayer
import ie.solrono.common.reporting.data.TripData
import ie.solrono.common.reporting.data.TripDataProvider
import ie.solrono.driverintelligencelogger.LoggerFactory
import ie.solrono.preferences.DevicePref_
import ie.solrono.preferences.SettingsPref_
import ie.solrono.preferences.TripPref_
import ie.solrono.preferences.UserPref_
import ie.solrono.trips.JourneyEndReason
import ie.solrono.trips.processor.TripDataProcessor_

/**
 * Base for a concrete device; trip recording and stopping are shared here, while discovery,
 * connection and readiness are left to each device type.
 */
abstract class AllyDevice(protected val context: Context, protected val audioPlayer: AudioPlayer) {

    /**
     * Insertion order is kept and registering the same callback twice has no effect.
     */
    protected val deviceCallbacks: MutableSet<DeviceCallback> = LinkedHashSet()
    protected val userPref: UserPref_ = UserPref_(context)
    protected val devicePref: DevicePref_ = DevicePref_(context)
    protected val settingsPref: SettingsPref_ = SettingsPref_(context)
    protected val tripPref_: TripPref_ = TripPref_(context)
    protected val tripDataProcessor: TripDataProcessor_ = TripDataProcessor_.getInstance_(context)


    val isPairedBluetoothDevice: Boolean
        get() {
            // Reads the stored type on every access. valueOf throws IllegalArgumentException if
            // the stored name matches no DeviceType.
            val deviceType = DeviceType.valueOf(DevicePref_(context).deviceTypeName().get())

            return deviceType.isPairedBluetoothDevice
        }


    /**
     * Adds the trip data to the trip processor if the device data is ready
     *
     * @param tripData The current trip data
     */
    fun updateTripData(tripData: TripData) {
        // Failures, including from deviceDataReady, are only logged, so the caller keeps running
        // and the data point is dropped.
        try {
            if (deviceDataReady()) {
                logger.info("Adding trip data point")
                tripDataProcessor.addTripDataPoint(tripData)
            } else {
                logger.info("Device data is not actually ready")
            }
        } catch (ex: Exception) {
            logger.error("Failed to process trip data: $tripData", ex)

        }

    }

    /**
     * Clears any trip data that has been added
     */
    fun clearTripData() {
        // As with updateTripData, errors are logged and not passed on.
        try {
            if (deviceDataReady()) {
                logger.info("Delete any trip data point")
                tripDataProcessor.clearAllTripData()
            } else {
                logger.info("Device data is not actually ready to delete")
            }
        } catch (ex: Exception) {
            logger.error("Failed to clear trip data: " + ex)

        }

    }

    /**
     * Stops recording the trip and shuts down the trip data processor if it was started
     */
    fun stop(journeyEndReason: JourneyEndReason, tripData: TripData) {
        // A trip is ended only if the processor is running and a trip is in progress. Setup and
        // settings-test endings never end a trip; if the processor is running they fall through to
        // endBeforeTrip.
        if (tripDataProcessor.isRunning && TripDataProvider.isTripInProgress && !listOf<JourneyEndReason>(JourneyEndReason.DEVICE_SETUP_FINISHED, JourneyEndReason.SETTINGS_TEST_FINISHED).contains(journeyEndReason)) {
            tripDataProcessor.endTrip(tripData, journeyEndReason)
            logger.info("Ending trip that was started")
        } else if (tripDataProcessor.isRunning) {
            logger.info("Ending trip processor but trip never started")
            tripDataProcessor.endBeforeTrip()
        } else {
            logger.info("No trip started")
        }

    }

    /**
     * @return True if the device used requires a scan to discover the device otherwise false
     */
    abstract fun requiresDiscovery(): Boolean

    /**
     * @return True if the device has been discovered otherwise false
     */
    abstract val isDiscovered: Boolean

    /**
     * Any device specific startup processing
     */
    abstract fun start()

    /**
     * Makes all required connections for the device to work
     */
    abstract fun connect()

    /**
     * Disconnects any active connection if present
     */
    abstract fun disconnect()

    /**
     * @return True if the device is in a state ready to process data otherwise false
     */
    abstract fun deviceDataReady(): Boolean

    abstract fun deviceStopScan()

    fun registerCallback(deviceCallback: DeviceCallback) {
        deviceCallbacks.add(deviceCallback)
    }

    fun removeCallback(deviceCallback: DeviceCallback) {
        // Removing a callback that was never registered does nothing.
        deviceCallbacks.remove(deviceCallback)
    }

    companion object {
        private val logger = LoggerFactory.getLogger(AllyDevice::class.java)
    }

}
