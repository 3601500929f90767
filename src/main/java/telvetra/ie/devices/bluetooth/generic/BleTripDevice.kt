package telvetra.ie.devices.bluetooth.generic

import android.content.Context
import android.location.GnssStatus
import android.os.Handler
import android.os.Looper

import telvetra.ie.devices.AllyDevice

import ie.solrono.audio.AudioPlayer
import ie.solrono.common.reporting.data.TripData
import ie.solrono.common.reporting.data.TripDataProvider
import ie.solrono.common.reporting.gps.LocationInfo
import ie.solrono.driverintelligencelogger.LoggerFactory
import ie.solrono.gps.callback.GpsLocationEventListener
import ie.solrono.gps.manager.GpsManager
import ie.solrono.gps.manager.GpsManager_
import ie.solrono.trips.JourneyEndReason

/**
 * A Bluetooth LE device that gives no vehicle data of its own: while the device says the vehicle
 * is running, each GPS location becomes a trip data point (speed, distance and duration from
 * GPS). The end of a run waits the trip's end-of-trip delay before the trip is ended.
 */
abstract class BleTripDevice(context: Context, audioPlayer: AudioPlayer) : AllyDevice(context, audioPlayer),
    GpsLocationEventListener {

    protected val gpsManager: GpsManager = GpsManager_.getInstance_(context)
    protected val mainHandler = Handler(Looper.getMainLooper())

    @Volatile
    protected var recording = false
    private var tripStartTimeMs = 0L
    private var tripDistanceInM = 0L
    private var odometerAtStartOfTripInM = 0L

    private val endOfTripTask = Runnable {
        logger.info("End of trip delay passed")
        endRecording(JourneyEndReason.ENGINE_OFF_REASON)
    }

    /**
     * The vehicle runs: a new recording starts, or a pending end of trip is cancelled.
     */
    protected fun startRecording() {
        mainHandler.removeCallbacks(endOfTripTask)
        if (recording) {
            logger.info("Still recording, pending end of trip cancelled")
            return
        }
        logger.info("Start recording trip data")
        recording = true
        tripStartTimeMs = System.currentTimeMillis()
        tripDistanceInM = 0L
        odometerAtStartOfTripInM = settingsPref.odometerInMeters().get()
        gpsManager.registerLocationEventListener(this)
        if (!tripDataProcessor.isRunning) {
            tripDataProcessor.start()
        }
    }

    /**
     * The vehicle stopped: the trip ends once the end-of-trip delay has passed without a new start.
     */
    protected fun endRecordingAfterDelay() {
        if (recording) {
            val delaySec = tripPref_.endOfTripDelay().get()
            logger.info("Vehicle stopped: $delaySec s delay before end of trip")
            mainHandler.removeCallbacks(endOfTripTask)
            mainHandler.postDelayed(endOfTripTask, delaySec * 1000)
        }
    }

    protected fun endRecording(journeyEndReason: JourneyEndReason) {
        mainHandler.removeCallbacks(endOfTripTask)
        if (recording) {
            stop(journeyEndReason, TripDataProvider.tripData)
        }
        stopRecording()
    }

    /**
     * Stops turning locations into trip data, without ending the trip itself.
     */
    protected fun stopRecording() {
        mainHandler.removeCallbacks(endOfTripTask)
        recording = false
        gpsManager.removeLocationEventListener(this)
    }

    override fun deviceDataReady(): Boolean {
        return recording
    }

    override fun onLocationEvent(locationInfo: LocationInfo) {
        if (!recording) {
            return
        }
        tripDistanceInM += locationInfo.distanceTravelledSinceLastEventInMeters
        val tripData = TripData()
        tripData.dan = userPref.dan().get()
        tripData.imei = userPref.imei().get()
        tripData.tripReason = if (tripPref_.tripReasonEnabledFlag().get() != 0) tripPref_.defaultTripReason().get() else 1
        tripData.vehicleSpeed = locationInfo.speed.toInt()
        tripData.bearing = locationInfo.bearing
        tripData.odometerAtStartOfTripInM = odometerAtStartOfTripInM
        tripData.tripDistanceInM = tripDistanceInM
        tripData.tripDurationSec = ((System.currentTimeMillis() - tripStartTimeMs) / 1000).toInt()
        updateTripData(tripData)
    }

    override fun onLocationHeartbeat() {
    }

    override fun onLocationGnssData(status: GnssStatus) {
    }

    override fun onLocationGnssStatusUpdate(started: Boolean) {
    }

    companion object {
        private val logger = LoggerFactory.getLogger(BleTripDevice::class.java)
    }
}
