/*
 * Drives a Bluetooth OBD dongle through a bound core service, turning its callbacks into device
 * events and trip data. connect() binds the service; onServiceConnected fetches the Core and its
 * ServiceClient, registers this object for callbacks and boots the core. After boot, the dongle
 * connection status drives activation, device-status sync and the connected and disconnected
 * callbacks. start() subscribes to engine status: an engine-on during work hours starts a trip and
 * real-time OBD transmission, each datagram is mapped into TripData, and an engine-off arms a
 * delayed end-of-trip task on its own HandlerThread. Firmware updates, odometer changes, VIN and
 * DTC reports are handled alongside, all sharing the boolean flags kept as fields.
 */
package telvetra.ie.devices.bluetooth.tomtom.link100

import android.bluetooth.BluetoothAdapter
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder

import com.obsatro.business.commons.service.InterfaceServiceBinder
import com.obsatro.business.ubi.commons.api.ConnectionStatus
import com.obsatro.business.ubi.commons.api.Core
import com.obsatro.business.ubi.commons.api.CoreBootParameter
import com.obsatro.business.ubi.commons.api.DisconnectReasonParameter
import com.obsatro.business.ubi.commons.api.DrivingProfileRealTimeDatagram
import com.obsatro.business.ubi.commons.api.FirmwareUpdateParameter
import com.obsatro.business.ubi.commons.api.FirmwareUpdateStatus
import com.obsatro.business.ubi.commons.api.OdometerChangeStatus
import com.obsatro.business.ubi.commons.api.ServiceClient
import com.obsatro.business.ubi.commons.api.ServiceClientCallback
import com.obsatro.business.ubi.commons.api.UbiErrorCode
import com.obsatro.business.ubi.core.DirectCoreService

import telvetra.ie.devices.AllyDevice
import telvetra.ie.devices.odometer.OdometerUpdateHelper

import ie.solrono.audio.AudioPlayer
import ie.solrono.common.odometer.OdometerResetCode
import ie.solrono.common.odometer.OdometerSaveLocation
import ie.solrono.common.reporting.data.TripData
import ie.solrono.common.reporting.data.TripDataProvider
import ie.solrono.driverintelligencelogger.LoggerFactory
import ie.solrono.preferences.Link100Pref_
import ie.solrono.preferences.TripPref_
import ie.solrono.trips.JourneyEndReason
import ie.solrono.util.gps.GpsUtil
import ie.solrono.util.scheduler.isMonitoringActive

import java.util.ArrayList

import org.apache.commons.lang.StringUtils

/**
 * Serves as the callback target for both the Android service binding (ServiceConnection) and the
 * core's ServiceClientCallback, so most state below is changed from those callbacks;
 * onEngineStatusUpdate and endOfTripTask lock the same instance monitor.
 */
class Link100(context: Context, audioPlayer: AudioPlayer) : AllyDevice(context, audioPlayer), ServiceClientCallback,
    ServiceConnection {

    /**
     * Odometer changes are requested through this helper from onObdRealTimeDatagram, and it is
     * told the outcome in onOdometerChange.
     */
    private val link100OdometerHelper =
        Link100OdometerUpdateHelper(
            settingsPref,
            devicePref,
            audioPlayer
        )

    private var link100Pref = Link100Pref_(context)
    /**
     * Wall-clock millis of the engine-on that started the current trip; tripDurationSec is
     * measured from it.
     */
    private var engineOnStartTime = 0L
    /**
     * True from the engine-on start of real-time OBD transmission until endOfTrip or disconnect;
     * it gates both starting a new trip and arming the end-of-trip timer.
     */
    private var transmitting = false
    /**
     * Set while a bind to the core service is pending so connect() does not bind twice; cleared
     * once the service connects or the bind fails.
     */
    private var connecting = false
    /**
     * Tracks the dongle link as reported by onConnectionStatusUpdate, not the service binding.
     */
    private var connected = false
    /**
     * Set by start() when the device is not yet activated, so that onActivationFinished calls
     * start() again.
     */
    private var waitingForActivation = false
    /**
     * Set only by onCoreBooted; it stops bootObdCore from booting twice and gates
     * reconnectToDongle after a firmware update ends.
     */
    private var coreBooted = false
    /**
     * Prevents a second startActivation on reconnect while one is running; cleared when activation
     * finishes, on final connect failure or on dongle disconnect.
     */
    private var activationInProgress = false
    private var core: Core? = null
    private var serviceClient: ServiceClient? = null
    /**
     * Kept so that progress updates can divide by the announced firmware size.
     */
    private var firmwareUpdateAvailableResponse: ServiceClientCallback.FirmwareUpdateAvailableResponse? =
        null
    /**
     * Set when an update is requested; it blocks further update requests and engine-on trip starts
     * until a download failure or an upload finish or failure clears it.
     */
    private var firmwareUpdateStarted = false
    /**
     * Running byte sums of the progress updates, zeroed when a new update begins.
     */
    private var totalFirmwareUploadProgressInBytes = 0
    private var totalFirmwareDownloadProgressInBytes = 0
    /**
     * Reported by deviceDataReady(); it becomes true at the first OBD datagram and is never reset
     * here.
     */
    private var link100DataReady = false
    /**
     * Whether a CONNECTING status has arrived since the last boot request; a CONNECTION_CLOSED
     * without one is treated as a failed attempt.
     */
    private var connectingReceived = false
    /**
     * Dongle odometer in meters at trip start; -1 means it has not yet been captured for this
     * trip, so the next datagram sets it.
     */
    private var tripOdometerOffset = 0L
    /**
     * Last driving-profile datagram; here it is only used for logging.
     */
    private var drivingProfileRealTimeDatagram: DrivingProfileRealTimeDatagram? = null

    // Variables for end of trip detection
    private var isEndOfTrip = false
    /**
     * Runs endOfTripTask after the configured delay; a fresh HandlerThread and Handler are created
     * for each engine-off.
     */
    private var endOfTripHandler: Handler? = null
    private var endOfTripHandlerThread: HandlerThread? = null
    /**
     * Set after a successful odometer change so the next datagram takes its odometer as the new
     * trip start.
     */
    private var odometerResetJustCompleted = false


    companion object {
        private val logger = LoggerFactory.getLogger(Link100::class.java)
    }


    override fun deviceDataReady(): Boolean {
        return link100DataReady
    }


    /**
     * Binding is asynchronous and the core is obtained later in onServiceConnected, so this only
     * guards against a second bind while connected or connecting.
     */
    override fun connect() {

        // Connect to the dongle and perform any initilization
        if (!connected && !connecting) {
            bindToDirectCoreSerivce()
        } else {
            logger.info("Already connected to the device")
        }
    }


    override fun deviceStopScan() {
        // Not required as its discovered by default
    }


    /**
     * Stops the real-time streams and any pending end-of-trip timer, then stops engine status
     * updates; the connected flag and the service binding are left as they are.
     */
    override fun disconnect() {
        logger.info("Disconnected")

        // Make sure to stop any ongoing transmission
        if (transmitting) {
            logger.info("Still transmitting, stopping transmission")
            serviceClient?.stopDrivingProfileRealtimeTransmission()
            serviceClient?.stopObdRealtimeTransmission()
            transmitting = false
        }

        // Make sure to stop any end of trip timer thread
        // Terminate end of trip handler if necessary
        if (isEndOfTrip) {
            logger.info("Terminating end of trip thread")
            // Both the thread and the queued task are ended so that a delayed endOfTripTask cannot
            // end a trip after disconnect.
            endOfTripHandlerThread?.quitSafely()
            endOfTripHandler?.removeCallbacks(endOfTripTask)
        }
        isEndOfTrip = false

        logger.info("Stopping engine status updates")
        serviceClient?.stopEngineStatusUpdatesTransmission()

        logger.info("Finished disconnect")
    }


    override val isDiscovered = true


    override fun requiresDiscovery(): Boolean {
        return false
    }


    /**
     * Engine status updates are started whether or not the device is activated; the flag set
     * afterwards makes onActivationFinished run this again once activation completes, and on that
     * run the flag becomes false.
     */
    override fun start() {
        if (link100Pref.deviceActivated().get()) {
            logger.info("Starting to listen for engine on")
            serviceClient?.startEngineStatusUpdatesTransmission()
        } else {
            logger.info("Device not activated so waiting for this to happen")
            // Start listening to engine on regardless
            logger.info("Starting to listen for engine on")
            serviceClient?.startEngineStatusUpdatesTransmission()
        }
        waitingForActivation = !link100Pref.deviceActivated().get()
    }


    /**
     * Runs when the bind succeeds. The binder must be an InterfaceServiceBinder whose service is a
     * Core; any cast or lookup failure is reported to every device callback as a critical error.
     */
    override fun onServiceConnected(name: ComponentName, service: IBinder) {

        try {

            // This is not TEP
            devicePref.edit().deviceIsTypeTEP().put(false).apply()

            connecting = false
            logger.info("Connected to the DirectCoreService")
            core = (service as InterfaceServiceBinder<*>).getService() as Core
            // Registering this object before booting ensures the boot, connection and engine
            // callbacks below reach it.
            core?.addCallback(this)

            serviceClient = core?.getServiceClient()

            // Then boot the core
            bootObdCore()
        } catch (e: Exception) {
            logger.error("Failed to get the core or service client", e)
            // Report device connection issues
            for (dc in deviceCallbacks) {
                dc.onCriticalDeviceError("Failed to get core and service client")
            }
        }
    }


    /**
     * Booting is skipped once onCoreBooted has fired. A stored Bluetooth address equal to
     * "default-address" (ignoring case) means no dongle has been chosen and is reported as a
     * critical error.
     */
    private fun bootObdCore() {

        if (!coreBooted) {
            try {

                val deviceAddress = devicePref.bluetoothDeviceAddress().get()
                logger.info("Link100 device address: $deviceAddress")

                if (!"default-address".equals(deviceAddress, true)) {
                    // Populate the CoreBootParameters
                    val coreBootParameter = CoreBootParameter.builder()
                        .setUserName(link100Pref.userName().get())
                        .setPassword(link100Pref.password().get())
                        .setApiKey(link100Pref.apiKey().get())
                        .setDongleBtDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceAddress))
                        .setWebfleetMessagingServerHostName(link100Pref.webfleetMessagingServerHostName().get())
                        .setWebfleetMessagingServerPort(link100Pref.webfleetMessagingServerPort().get())
                        .setWebfleetConnectServerHostName(link100Pref.webfleetConnectServerHostName().get())

                    // Reset is requested only while the activated preference is false; once
                    // onActivationFinished stores true, later boots omit it.
                    if (!link100Pref.deviceActivated().get()) {
                        coreBootParameter.enableReset()
                        logger.info("Enable reset in boot call")
                    }


                    logger.info("Booting core...")
                    // Cleared before each boot so onConnectionStatusUpdate can tell whether a
                    // CONNECTING status preceded a later CONNECTION_CLOSED.
                    connectingReceived = false

                    // getRemoteDevice above throws for a malformed address, which lands in the
                    // catch below and is reported as a critical error.
                    serviceClient?.bootCore(coreBootParameter.build())
                } else {
                    logger.error("Failed to boot core because device is not set")
                    // Report device connection issues
                    for (dc in deviceCallbacks) {
                        dc.onCriticalDeviceError("Failed to get core and service client")
                    }
                }


            } catch (e: Exception) {
                logger.error("Could not boot the link100 core", e)
                // Report device connection issues
                for (dc in deviceCallbacks) {
                    dc.onCriticalDeviceError("Failed to get core and service client")
                }
            }
        } else {
            logger.info("Core is already booted")
        }

    }


    override fun onServiceDisconnected(name: ComponentName) {
        logger.info("DirectCoreService disconnected")
    }


    /**
     * Errors are only logged; the three credential-related codes get an extra log line but no
     * state change or callback.
     */
    override fun onError(ubiErrorCodeResponse: ServiceClientCallback.UbiErrorCodeResponse) {

        val errorCode = ubiErrorCodeResponse.errorCode
        logger.error("TomTom Error: $errorCode")
        if (errorCode == UbiErrorCode.CONNECTION_FINALLY_FAILED_AUTHENTICATION_FAILURE ||
            errorCode == UbiErrorCode.USERNAME_MISSING_OR_MALFORMED ||
            errorCode == UbiErrorCode.PASSWORD_MISSING_OR_MALFORMED
        ) {
            logger.error("Credential error")
        }

    }


    /**
     * Only DONGLE end-point updates change state. The branches are tried in order: a final connect
     * failure while not connected, a close with no prior CONNECTING, a fresh CONNECTED, a close
     * while connected, then a bare CONNECTING. For example, after boot a CONNECTION_CLOSED
     * arriving first fires onDeviceConnectionTimeout once; a second close then does nothing,
     * because connectingReceived is already true.
     */
    override fun onConnectionStatusUpdate(connectionStatusResponse: ServiceClientCallback.ConnectionStatusResponse) {

        logger.info(
            "Connection status update is: " +
                    connectionStatusResponse.endPoint + " " +
                    connectionStatusResponse.connectionStatus
        )

        if (connectionStatusResponse.endPoint == ServiceClientCallback.EndPoint.DONGLE) {

            if (!connected &&
                connectionStatusResponse.connectionStatus == ConnectionStatus.CONNECTING_FINALLY_FAILED
            ) {
                // Report that the device connection has failed all re-tries
                logger.info("Finally failed to connect to the link100 device")
                connected = false
                activationInProgress = false
                for (dc in deviceCallbacks) {
                    logger.info("sending device connection timeout status")
                    dc.onDeviceConnectionTimeout()
                }
            } else if (!connected && !connectingReceived &&
                connectionStatusResponse.connectionStatus == ConnectionStatus.CONNECTION_CLOSED
            ) {
                // This closure can happen without the connecting status so this closure indicates
                // that there is a problem so also send re-try
                logger.info("Connection closed without connecting before it ... problem so initialisation called")
                connected = false
                // Marking connectingReceived stops repeated timeout reports for further closes
                // until the next boot clears it.
                connectingReceived = true
                for (dc in deviceCallbacks) {
                    logger.info("sending device connection timeout status")
                    dc.onDeviceConnectionTimeout()
                }
            } else if (!connected &&
                connectionStatusResponse.connectionStatus == ConnectionStatus.CONNECTED
            ) {
                logger.info("Connected to the Link100 device")


                // Check that the phone has GPS enabled
                if (!GpsUtil.isLocationEnabled(context)) {
                    // Disabled location only triggers a spoken warning; the connection still
                    // proceeds.
                    logger.info("GPS requires enabling warning at device connection")
                    audioPlayer.speakTextPhoneSettingsWarning(
                        "Please enable G P S location services on the phone for Al I to function correctly"
                    )
                }

                connected = true
                connectingReceived = true


                // An unactivated device starts activation unless one is already running; an
                // activated one requests device status, and the reply drives the sync in
                // onDeviceStatus.
                if (!link100Pref.deviceActivated().get() && !activationInProgress) {
                    logger.info("Started activation as connected to LINK100 and not activated yet")
                    serviceClient?.startActivation()
                } else if (link100Pref.deviceActivated().get()) {
                    serviceClient?.requestDeviceStatus()
                }


                for (dc in deviceCallbacks) {
                    logger.info("sending device connected status")
                    dc.onDeviceConnected()
                }
            } else if (connected &&
                connectionStatusResponse.connectionStatus == ConnectionStatus.CONNECTION_CLOSED
            ) {
                logger.info("Disconnected from the Link100 device")
                activationInProgress = false
                connected = false
                for (dc in deviceCallbacks) {
                    logger.info("sending device disconnected status")
                    dc.onDeviceDisconnected("Disconnected from the Link100 device")
                }
            } else if (connectionStatusResponse.connectionStatus == ConnectionStatus.CONNECTING) {
                logger.info("Connecting logged")
                connectingReceived = true
            }

        }
    }


    /**
     * Runs on the callback thread. If a trip is in progress, it stops the trip and then polls
     * every second until the trip ends before requesting the update, so that thread is held for
     * the whole wait.
     */
    override fun onFirmwareUpdateAvailable(firmwareUpdateAvailableResponse: ServiceClientCallback.FirmwareUpdateAvailableResponse?) {

        if (firmwareUpdateAvailableResponse != null) {

            try {

                // If the cached firmware version doesnt match what is on the device then update it
                if (link100Pref.firmwareVersion().get() != firmwareUpdateAvailableResponse.currentFirmwareVersion) {
                    // The current version is cached whether or not an update follows.
                    link100Pref.edit().firmwareVersion()
                        .put(firmwareUpdateAvailableResponse.currentFirmwareVersion)
                        .apply()
                }

                // An update starts only when the versions differ and none is already running;
                // firmwareUpdateStarted stays set until a status update clears it.
                if (firmwareUpdateAvailableResponse.newFirmwareVersion !=
                    firmwareUpdateAvailableResponse.currentFirmwareVersion &&
                    !firmwareUpdateStarted
                ) {
                    firmwareUpdateStarted = true
                    this.firmwareUpdateAvailableResponse = firmwareUpdateAvailableResponse
                    logger.info("A new firmware version is available")
                    logger.info(
                        "Attempting an update to version " +
                                firmwareUpdateAvailableResponse.newFirmwareVersion
                    )
                    totalFirmwareDownloadProgressInBytes = 0
                    totalFirmwareUploadProgressInBytes = 0

                    // Stop to do any transmission for firmware update
                    if (TripDataProvider.isTripInProgress) {
                        stop(JourneyEndReason.FIRMWARE_UPDATE_IN_PROGRESS, TripDataProvider.tripData)
                    }

                    // Block until the trip has terminated
                    while (TripDataProvider.isTripInProgress) {
                        Thread.sleep(1 * 1000)
                    }

                    serviceClient?.updateFirmware(FirmwareUpdateParameter(firmwareUpdateAvailableResponse.firmwareFileId))
                }
            } catch (e: Exception) {
                logger.error("Failed to check firmware update available", e)
            }

        }

    }


    /**
     * Progress values are treated as increments and summed. For example, chunks of 30000 and 20000
     * bytes on a 200000-byte image give 50000/200000, logged as 25.0. Download failure, upload
     * finish and upload failure each clear firmwareUpdateStarted and, if the core is booted,
     * reconnect to the dongle.
     */
    override fun onFirmwareUpdateStatusUpdate(firmwareUpdateStatusResponse: ServiceClientCallback.FirmwareUpdateStatusResponse?) {


        if (firmwareUpdateStatusResponse != null) {
            if (firmwareUpdateStatusResponse.firmwareUpdateStatus == FirmwareUpdateStatus.DOWNLOAD_STARTED) {
                logger.debug("Firmware download started")
            } else if (firmwareUpdateStatusResponse.firmwareUpdateStatus == FirmwareUpdateStatus.DOWNLOAD_PROGRESS) {
                // Track the progress of the firmware download
                totalFirmwareDownloadProgressInBytes += firmwareUpdateStatusResponse.progress.toInt()
                val percentComplete =
                    if (firmwareUpdateAvailableResponse != null)
                        // With no stored announcement the percentage is 0.0, so no size is needed.
                        totalFirmwareDownloadProgressInBytes.toDouble() / firmwareUpdateAvailableResponse!!.firmwareSizeInBytes
                    else 0.0
                logger.debug("Firmware download progress: ${percentComplete * 100}")
            } else if (firmwareUpdateStatusResponse.firmwareUpdateStatus == FirmwareUpdateStatus.DOWNLOAD_FAILED) {
                logger.debug("Firmware download failed")
                firmwareUpdateStarted = false
                if (coreBooted) {
                    serviceClient?.reconnectToDongle()
                }
            } else if (firmwareUpdateStatusResponse.firmwareUpdateStatus == FirmwareUpdateStatus.DOWNLOAD_FINISHED) {
                logger.debug("Firmware download finished")
            } else if (firmwareUpdateStatusResponse.firmwareUpdateStatus == FirmwareUpdateStatus.UPLOAD_STARTED) {
                logger.debug("Firmware upload started")
            } else if (firmwareUpdateStatusResponse.firmwareUpdateStatus == FirmwareUpdateStatus.UPLOAD_FINISHED) {
                logger.debug("Firmware upload finished")
                firmwareUpdateStarted = false
                if (coreBooted) {
                    serviceClient?.reconnectToDongle()
                }
            } else if (firmwareUpdateStatusResponse.firmwareUpdateStatus == FirmwareUpdateStatus.UPLOAD_FAILED) {
                logger.debug("Firmware upload failed")
                firmwareUpdateStarted = false
                if (coreBooted) {
                    serviceClient?.reconnectToDongle()
                }
            } else if (firmwareUpdateStatusResponse.firmwareUpdateStatus == FirmwareUpdateStatus.UPLOAD_PROGRESS) {
                // Track the progress of the firmware upload
                totalFirmwareUploadProgressInBytes += firmwareUpdateStatusResponse.progress.toInt()
                val percentComplete =
                    if (firmwareUpdateAvailableResponse != null)
                        totalFirmwareUploadProgressInBytes.toDouble() / firmwareUpdateAvailableResponse!!.firmwareSizeInBytes
                    else 0.0
                logger.debug("Firmware upload progress: ${percentComplete * 100}")
            }
        }
    }


    override fun onActivationStart() {
        logger.info("Activation started")
        activationInProgress = true
    }


    /**
     * Persisting the flag makes later boots omit reset, and later connections request device
     * status instead of starting activation.
     */
    override fun onActivationFinished() {
        logger.info("Activation finished")
        link100Pref.edit().deviceActivated().put(true).apply()
        activationInProgress = false
        if (waitingForActivation) {
            start()
        }
    }


    override fun onUploadToServerFinished(uploadToServerFinishedResponse: ServiceClientCallback.UploadToServerFinishedResponse) {
        // Nothing currently required here
    }


    override fun onDownloadStatusUpdate(downloadStatusResponse: ServiceClientCallback.DownloadStatusResponse) {
        // Nothing currently required here
    }


    /**
     * Replies with DisconnectReasonParameter(1) each time the core asks; success is reported
     * through onClockSyncSuccesful.
     */
    override fun onClockSyncReasonForDownloadRequired() {
        logger.info("Synchronising the clock")
        serviceClient?.sendClockSyncReasonForDownload(
            DisconnectReasonParameter(1)
        )
    }

    override fun onCoreBooted() {
        logger.info("Core booted")
        coreBooted = true
        // Set the dongle connection idle timeout to 18 hours (in ms); the core refuses it before boot
        serviceClient?.setDongleConnectionIdleTimeout(18L * 60 * 60 * 1000)
    }


    override fun onClockSyncSuccesful(clockSyncForActionResponse: ServiceClientCallback.ClockSyncForActionResponse) {
        logger.info("Clock sync successful for " + clockSyncForActionResponse.clockSyncReasonForAction)
    }


    /**
     * The stored count is replaced by the change since the last reading. Stored 3, reported 5:
     * sync starts and 2 is stored. Stored 3, reported 2: the count is not above the stored one but
     * is above zero, so sync starts and 2 is stored. Reported 0: there is no sync and 0 is stored.
     */
    override fun onDeviceStatus(deviceStatusResponse: ServiceClientCallback.DeviceStatusResponse) {

        try {
            val deviceStatus = deviceStatusResponse.deviceStatus
            if (deviceStatus != null) {
                // Sync when the dongle reports disconnects and save the new disconnect count
                val disconnectCount = deviceStatus.disconnectCount
                val lastDisconnectCount = link100Pref.dongleDisconnectCount().get()
                var newDisconnectCount = 0
                if (disconnectCount > lastDisconnectCount) {
                    serviceClient?.startSync()
                    logger.debug("Current dongle disconnect count[$disconnectCount]")
                    logger.debug("Last dongle disconnect count[$lastDisconnectCount]")
                    newDisconnectCount = disconnectCount - lastDisconnectCount
                } else if (disconnectCount > 0) {
                    serviceClient?.startSync()
                    newDisconnectCount = disconnectCount
                }
                logger.info("New dongle disconnect count[$newDisconnectCount]")
                link100Pref.edit().dongleDisconnectCount().put(newDisconnectCount).apply()
            }
        } catch (e: Exception) {
            logger.error("Failed to get the device status", e)
        }
    }


    override fun onOutboundQueueStatusUpdate(outboundQueueStatusUpdateResponse: ServiceClientCallback.OutboundQueueStatusUpdateResponse) {
        // Not yet implemented
    }


    override fun onTransmission(transmissionResponse: ServiceClientCallback.TransmissionResponse) {
        // Nothing currently required here
    }


    /**
     * Outcomes reach the helper only while OdometerUpdateHelper reports an update in progress.
     * Late replies are only logged, a null reply counts as a failure, and any status other than OK
     * or FAILED is also treated as a failure.
     */
    override fun onOdometerChange(odometerChangeResponse: ServiceClientCallback.OdometerChangeResponse?) {

        if (odometerChangeResponse != null && OdometerUpdateHelper.isOdometerUpdateInProgress()) {

            if (odometerChangeResponse.odometerChangeStatus == OdometerChangeStatus.OK) {
                // Record which reset was applied, based on where the odometer is saved
                devicePref.edit().odometerResetCode()
                    .put(
                        if (settingsPref.odometerSaveLocation()
                                .get() == OdometerSaveLocation.SETTINGS.name
                        )
                            OdometerResetCode.SET_RESET.ordinal
                        else
                            OdometerResetCode.REG_RESET.ordinal
                    )
                    .apply()
                link100OdometerHelper.onOdometerUpdateSuccessful()
                logger.info("Change odometer success response")

                // The next datagram resets the trip odometer offset
                odometerResetJustCompleted = true

            } else if (odometerChangeResponse.odometerChangeStatus == OdometerChangeStatus.FAILED) {
                link100OdometerHelper.onOdometerUpdateFailed()
                logger.info("Change odometer failure response")
            } else {
                logger.info("Change odometer response delay")
                link100OdometerHelper.onOdometerUpdateFailed()
            }
        } else if (odometerChangeResponse != null &&
            !OdometerUpdateHelper.isOdometerUpdateInProgress()
        ) {
            if (odometerChangeResponse.odometerChangeStatus == OdometerChangeStatus.OK) {
                logger.info("Late change odometer success response")
            } else if (odometerChangeResponse.odometerChangeStatus == OdometerChangeStatus.FAILED) {
                logger.info("Late change odometer failure response")
            } else {
                logger.info("Late change odometer response delay")
            }

        } else {
            logger.info("failed to change odometer")
            link100OdometerHelper.onOdometerUpdateFailed()
        }

    }


    override fun onCrashDetectedDatagram(crashDetectedDatagramResponse: ServiceClientCallback.CrashDetectedDatagramResponse) {
        // Not yet implemented
    }


    /**
     * Caches the SDK and firmware versions when they differ (ignoring case) and reports the VIN. A
     * new VIN is cached, marked unsent, then sent. With no VIN and nothing sent yet, "UNREADABLE"
     * is sent; sendVin stores it as the VIN, so a later real VIN differs from it and is sent.
     */
    override fun onCoreState(coreStateResponse: ServiceClientCallback.CoreStateResponse?) {

        // Get the current version of the SDK being run
        if (coreStateResponse != null) {
            val sdkVersion = coreStateResponse.appVersionInfo?.version
            val firmwareVersion = coreStateResponse.coreState?.dongleVersionInfo
                ?.readableApplicationVersion

            if (sdkVersion != null && !link100Pref.sdkVersion().get().equals(sdkVersion, true)) {
                // Remove the additional rev part of this to leave the significant version numbers
                link100Pref.edit().sdkVersion()
                    .put(sdkVersion.replace(".rev", "")).apply()
                logger.info("Updating SDK version $sdkVersion")
            }

            if (firmwareVersion != null &&
                !link100Pref.firmwareVersion().get().equals(firmwareVersion, true)
            ) {
                link100Pref.edit().firmwareVersion()
                    .put(firmwareVersion)
                    .apply()
                logger.info("Updating firmware version $firmwareVersion")
            }

            // Send the VIN if we have it and dont have it cached

            val cachedVIN = link100Pref.vin().get()
            val vin = coreStateResponse.coreState?.vin
            if (vin != null && !vin.equals(cachedVIN, true)) {
                logger.info(String.format("Vehicle Identification Number: %s", vin))

                // Cache and send the value
                link100Pref.edit().vin().put(vin).apply()
                link100Pref.edit().vinSent().put(false).apply()

                sendVin(vin)
            } else if (vin == null && !link100Pref.vinSent().get()) {
                sendVin("UNREADABLE")
            }
        }
    }


    /**
     * The VIN and the sent flag are stored after the loop, whatever the number of callbacks; an
     * exception from any callback skips both writes.
     */
    private fun sendVin(vin: String?) {

        if (vin != null) {
            try {
                logger.debug("Sending VIN")
                // Send the vin
                for (dc in deviceCallbacks) {
                    dc.onVinAvailable(userPref.dan().get(), userPref.imei().get(), vin)
                }
                // Set the flag that we have sent the VIN (or that its unreadable)
                link100Pref.edit().vin().put(vin).vinSent().put(true).apply()
            } catch (e: Exception) {
                logger.error("Could not send VIN", e)
            }
        }
    }


    /**
     * Each datagram either triggers a pending odometer change, is dropped while a change is in
     * progress, or becomes a fresh TripData passed to updateTripData.
     */
    override fun onObdRealTimeDatagram(obdRealTimeDatagramResponse: ServiceClientCallback.ObdRealTimeDatagramResponse) {

        try {

            // Process this datagram into the trip data
            val datagram = obdRealTimeDatagramResponse.obdRealTimeDatagram

            logger.info("Real time datagram received with odo update required " +
                    devicePref.odometerUpdateRequired().get().toString() +
                    " and Odometer update in progress " +
                    OdometerUpdateHelper.isOdometerUpdateInProgress()
            )

            link100DataReady = true

            // A new TripData is built for each datagram, but it is only handed on in the normal
            // branch below.
            val tripData = TripData()

            // If we just completed an odometer reset then update
            // the odometer at the start of the trip
            if (odometerResetJustCompleted) {
                // Replaces the -1 marker or an earlier offset so distances restart from the newly
                // set odometer.
                tripOdometerOffset = datagram.odometer.toLong()
                logger.info(
                    String.format(
                        "Odometer reset just completed offset for the trip is now %d meters",
                        tripOdometerOffset
                    )
                )
                tripData.odometerAtStartOfTripInM = tripOdometerOffset
                odometerResetJustCompleted = false
            }

            // A change is requested only when one is pending and none is running. Both odometers
            // go to the helper after Long division by 1000, so 123456 m becomes 123.
            if (devicePref.odometerUpdateRequired().get() &&
                !OdometerUpdateHelper.isOdometerUpdateInProgress()
            ) {

                logger.info(
                    "Saved odometer in meters before update is: " +
                            settingsPref.odometerInMeters().get()
                )
                link100OdometerHelper.updateOdometer(
                    serviceClient!!, obdRealTimeDatagramResponse.obdRealTimeDatagram.odometer / 1000,
                    settingsPref.odometerInMeters().get().toLong() / 1000
                )

            } else if (!OdometerUpdateHelper.isOdometerUpdateInProgress()) {

                // Save the offset for this trip
                if (tripOdometerOffset == -1L) {
                    // Set once per trip: the -1 from engine-on is replaced by the first datagram's
                    // odometer.
                    tripOdometerOffset = datagram.odometer.toLong()
                    logger.info(
                        String.format(
                            "The offset for the trip is %d meters",
                            tripOdometerOffset
                        )
                    )
                }

                tripData.odometerAtStartOfTripInM = tripOdometerOffset
                tripData.dan = userPref.dan().get()
                tripData.imei = userPref.imei().get()

                // The trip reason is either default or overridden if enabled
                // disabled when explicitly set to 0
                if (tripPref_.tripReasonEnabledFlag().get() == null ||
                    tripPref_.tripReasonEnabledFlag().get() != 0
                ) {
                    // A null or any nonzero flag uses the default reason; only 0 forces reason 1
                    // below.
                    tripData.tripReason = tripPref_.defaultTripReason().get()
                } else {
                    tripData.tripReason = 1
                }
                // For example, 90500 ms since engine-on gives 90 s.
                tripData.tripDurationSec =
                    ((System.currentTimeMillis() - engineOnStartTime) / 1000).toInt()
                tripData.engineRpm = datagram.engineRpm ?: 0
                tripData.vehicleSpeed = datagram.vehicleSpeed ?: 0
                // For example, an offset of 50000 and an odometer of 53200 give 3200 m; a null
                // odometer becomes 0 before the subtraction.
                tripData.tripDistanceInM = (datagram.odometer ?: 0L) - tripOdometerOffset
                // Accelerations are divided by 1000
                tripData.avgAccelarations[0] = (datagram.avgAccelerationX?.toInt() ?: 0) / 1000f
                tripData.avgAccelarations[1] = (datagram.avgAccelerationY?.toInt() ?: 0) / 1000f
                tripData.avgAccelarations[2] = (datagram.avgAccelerationZ?.toInt() ?: 0) / 1000f
                tripData.minAccelarations[0] = (datagram.minAccelerationX?.toInt() ?: 0) / 1000f
                tripData.minAccelarations[1] = (datagram.minAccelerationY?.toInt() ?: 0) / 1000f
                tripData.minAccelarations[2] = (datagram.minAccelerationZ?.toInt() ?: 0) / 1000f
                tripData.maxAccelarations[0] = (datagram.maxAccelerationX?.toInt() ?: 0) / 1000f
                tripData.maxAccelarations[1] = (datagram.maxAccelerationY?.toInt() ?: 0) / 1000f
                tripData.maxAccelarations[2] = (datagram.maxAccelerationZ?.toInt() ?: 0) / 1000f
                // Missing optional readings from here on are stored as -1, whereas missing RPM and
                // speed above become 0.
                tripData.batteryVoltagemV = datagram.batteryVoltage ?: -1
                tripData.fuelRate = datagram.fuelRate ?: -1
                tripData.engineLoad = datagram.engineLoad ?: -1
                tripData.massAirFlow = datagram.massAirFlow ?: -1
                tripData.manifoldPressure = datagram.manifoldPressure ?: -1
                tripData.fuelRailPressure = datagram.fuelRailPressure ?: -1
                tripData.coolantTemperature = datagram.coolantTemperature ?: -1
                tripData.catalystTemperature = datagram.catalystTemperature ?: -1
                tripData.engineOilTemperature = datagram.engineOilTemperature ?: -1
                tripData.exhaustGasTemperature = datagram.exhaustGasTemperature ?: -1


                updateTripData(tripData)
            } else {
                logger.info("Have datagram but seems odometer update is in progress")
            }

        } catch (e: Exception) {
            logger.error("Failed to process the current datagram", e)
        }

    }


    /**
     * Only caches the datagram and logs each histogram and total; nothing here feeds TripData.
     */
    override fun onDrivingProfileRealTimeDatagram(drivingProfileRealTimeDatagramResponse: ServiceClientCallback.DrivingProfileRealTimeDatagramResponse) {

        try {
            drivingProfileRealTimeDatagram =
                drivingProfileRealTimeDatagramResponse.drivingProfileRealTimeDatagram

            // Log out each item in the driving profile datagram
            logger.debug(
                String.format(
                    "BREAKING_HIST [%s]", StringUtils.join(
                        drivingProfileRealTimeDatagram?.braking?.valuesByBands?.values
                            ?.toTypedArray(), ","
                    )
                )
            )
            logger.debug(
                String.format(
                    "ACCELERATION_HIST [%s]", StringUtils.join(
                        drivingProfileRealTimeDatagram?.speedUp?.valuesByBands?.values
                            ?.toTypedArray(), ","
                    )
                )
            )
            logger.debug(
                String.format(
                    "RIGHT_CORNERING_HIST [%s]", StringUtils.join(
                        drivingProfileRealTimeDatagram?.corneringRight?.valuesByBands?.values
                            ?.toTypedArray(), ","
                    )
                )
            )
            logger.debug(
                String.format(
                    "LEFT_BREAKING_HIST [%s]", StringUtils.join(
                        drivingProfileRealTimeDatagram?.corneringLeft?.valuesByBands?.values
                            ?.toTypedArray(), ","
                    )
                )
            )
            logger.debug(
                String.format(
                    "DRIVING_TIME [%d]",
                    drivingProfileRealTimeDatagram?.drivingTime
                )
            )
            logger.debug(
                String.format(
                    "IDLE_TIME [%d]",
                    drivingProfileRealTimeDatagram?.idleTime
                )
            )
            logger.debug(
                String.format(
                    "MILEAGE [%d]", drivingProfileRealTimeDatagram?.mileage
                )
            )

        } catch (e: Exception) {
            logger.error("Failed to get Driving Profile Datagram's", e)
        }


    }


    /**
     * The merged string is sent to every callback and saved, except when it is exactly
     * "UNREADABLE"; in that case it is neither sent nor saved, and the previously stored value
     * remains.
     */
    override fun onObdDtcList(obdDtcListResponse: ServiceClientCallback.ObdDtcListResponse) {

        try {
            // Get the existing string and generate the dtc string to send
            val currentDtcString = link100Pref.activeDtc().get()
            val generatedDtcString = generateDtcString(
                currentDtcString,
                obdDtcListResponse.dtcList
            )
            if (generatedDtcString != "UNREADABLE") {
                logger.info("Sending $generatedDtcString")
                for (dc in deviceCallbacks) {
                    dc.onDtcEvent(userPref.dan().get(), userPref.imei().get(), generatedDtcString)
                }
                // Save the dtc string in the preferences
                link100Pref.edit().activeDtc().put(generatedDtcString).apply()
            }
        } catch (e: Exception) {
            logger.error("Failed to get DTC list", e)
        }
    }


    /**
     * Synchronized with endOfTripTask, so an engine status change and the end-of-trip timer never
     * interleave. Three cases act: engine on with no trip, within work hours and no firmware
     * update, starts a trip; engine on during the end-of-trip delay cancels the timer; engine off
     * while transmitting arms the timer. Other combinations only log.
     */
    @Synchronized
    override fun onEngineStatusUpdate(engineStatusResponse: ServiceClientCallback.EngineStatusResponse) {

        try {

            val isMonitoring = isMonitoringActive(
                settingsPref.workHours().get(), 0
            )

            val engineStatusMsg = String.format(
                "Engine status update:[device activate: %b, engine status: %s," +
                        " transmitting: %s, isMonitoring: %b, firmwareUpdateInProgress: %b, isEndofTrip: %b",
                link100Pref.deviceActivated().get(), engineStatusResponse.isEngineOn, transmitting,
                isMonitoring, firmwareUpdateStarted, isEndOfTrip
            )

            logger.info(engineStatusMsg)

            // Only start transmitting data if we havent started yet and we are in work hours
            if (engineStatusResponse.isEngineOn &&
                !transmitting &&
                isMonitoring &&
                !firmwareUpdateStarted
            ) {

                // If the engine was turned off during end of trip delay
                // but then turned back on dont start transmitting again
                if (isEndOfTrip) {
                    logger.info("Engine ON but not transmitting and in end of trip so ignore this")

                } else {
                    // We can start transmitting because it is engine on and during work hours

                    logger.info("It is currently during work hours and engine is on")
                    logger.info("Starting real time transmission")
                    // The trip clock starts here, and tripOdometerOffset is set to -1 so
                    // onObdRealTimeDatagram captures the next datagram's odometer as the trip
                    // start.
                    engineOnStartTime = System.currentTimeMillis()

                    // Reset the trip odometer offset flag
                    tripOdometerOffset = -1L

                    // Start the trip
                    tripDataProcessor.start()

                    serviceClient?.startObdRealtimeTransmission()
                    serviceClient?.requestObdDtcList()
                    // Assuming we will start the transmission successfully above
                    transmitting = true
                }
            } else if (engineStatusResponse.isEngineOn && transmitting && isEndOfTrip) {
                logger.info("Engine On again. Removing end of trip timer")

                // Engine is on and we are currently transmitting.
                // If end of trip timer is currently running then remove it
                isEndOfTrip = false
                endOfTripHandlerThread?.quitSafely()
                endOfTripHandler?.removeCallbacks(endOfTripTask)

            } else if (!engineStatusResponse.isEngineOn && transmitting) {
                // Engine went off while currently transmitting
                // toggle the end of trip flag
                // and we have engine off so stop transmission
                val endOfTripDelaySec = TripPref_(context).endOfTripDelay().get()
                if (!isEndOfTrip) {
                    logger.info("Detected engine off : $endOfTripDelaySec delay before end of trip")


                    // Start handler here for end of trip if needed.
                    isEndOfTrip = true
                    // Terminate end of trip handler if necessary
                    if (endOfTripHandlerThread != null && endOfTripHandlerThread!!.isAlive) {
                        // A thread still alive from an earlier delay is quit, and its task
                        // removed, before it is replaced.
                        endOfTripHandlerThread?.quit()
                        endOfTripHandler?.removeCallbacks(endOfTripTask)
                    }
                    endOfTripHandlerThread = HandlerThread("EndOfTripHandler")
                    endOfTripHandlerThread!!.start()

                    val looper = endOfTripHandlerThread!!.looper
                    endOfTripHandler = Handler(looper)
                    endOfTripHandler!!.postDelayed(
                        endOfTripTask,
                        endOfTripDelaySec.toLong() * 1000
                    )

                } else {
                    logger.info("Unexpected engine off but already in delay timer")
                }

            }
        } catch (e: Exception) {
            logger.error("Failed to process engine status update", e)
        }
    }


    /**
     * Runs on the end-of-trip thread under the instance lock. It stops both real-time streams,
     * ends the trip with the engine-off reason, and clears the flags so the next engine-on can
     * start a new trip.
     */
    protected fun endOfTrip() {

        // Ensure that all real time transmission is stopped
        serviceClient?.stopObdRealtimeTransmission()
        serviceClient?.stopDrivingProfileRealtimeTransmission()

        // Terminate the trip
        stop(JourneyEndReason.ENGINE_OFF_REASON, TripDataProvider.tripData)
        transmitting = false
        // Reset to false because the end of trip process has completed now
        isEndOfTrip = false

        logger.info("Completed endOfTrip")
    }


    /**
     * The isEndOfTrip check drops a run whose cancellation raced with it, such as an engine-on
     * that cleared the flag just before the delay expired.
     */
    private val endOfTripTask = Runnable {
        synchronized(this@Link100) {
            if (isEndOfTrip) {
                logger.info("End of trip timer triggered")
                endOfTrip()
            }
        }
    }


    /**
     * Builds a "%0D"-joined string to send: new codes not already in the stored string, followed
     * by the stored string itself unless it is "CLEAR" or "UNREADABLE". Examples: stored "P0101"
     * with list [P0101, P0300] gives "P0300%0DP0101"; stored "P0101" with an empty list gives
     * "P0101"; stored "CLEAR" with an empty list gives "CLEAR"; stored "CLEAR" with a null list
     * gives "UNREADABLE".
     */
    private fun generateDtcString(
        existingDtcString: String,
        generatedDtcList: ArrayList<String>?
    ): String {

        var dtcString = ""
        if (generatedDtcList != null && generatedDtcList.size > 0) {
            for (dtc in generatedDtcList) {
                // Each code is logged, and it is added only if the stored string does not already
                // contain it as a substring.
                logger.info("DTC: $dtc")

                // Only include the dtcs that are not duplicated
                if (!existingDtcString.contains(dtc)) {
                    dtcString += if (dtcString == "") {
                        dtc
                    } else {
                        "%0D$dtc"
                    }
                }
            }
        } else if ((existingDtcString != "CLEAR" &&
                    existingDtcString != "UNREADABLE") ||
            generatedDtcList?.size != 0
        ) {
            // No list or no previous code: report unreadable when last state was clear or unreadable
            if (existingDtcString == "CLEAR" || existingDtcString == "UNREADABLE") {
                // Only a stored "CLEAR" or "UNREADABLE" gives "UNREADABLE" here; a stored real
                // code leaves dtcString empty, so that code is re-sent below.
                logger.info("DTC is currently unreadable")
                dtcString = "UNREADABLE"
            }
        } else {
            // An empty list after a clear or unreadable state means clear
            logger.info("DTC clear")
            dtcString = "CLEAR"
        }

        // If a code is not being cleared then re-send the old code too
        if (existingDtcString != "CLEAR" &&
            existingDtcString != "UNREADABLE"
        ) {
            dtcString += if (dtcString == "") existingDtcString else "%0D$existingDtcString"
        }
        return dtcString
    }


    /**
     * connecting is set before bindService so a second connect() during the wait is ignored. A
     * false return or an exception clears it and notifies the callbacks: the first as a connection
     * failure, the second as a critical error.
     */
    private fun bindToDirectCoreSerivce() {
        try {
            logger.info("Binding to the DirectCoreServce")

            connecting = true
            // Bind to the core service
            val started = context.bindService(
                Intent(context, DirectCoreService::class.java),
                this, Context.BIND_AUTO_CREATE
            )

            if (started) {
                logger.info("Bound to the DirectCoreService")
            } else {
                connecting = false
                // Report that there has been a connection issue
                for (dc in deviceCallbacks) {
                    dc.onDeviceConnectionFailed("Failed to bind to the DirectCoreService")
                }
            }
        } catch (e: Exception) {
            connecting = false
            logger.error("Failed to bind to the DirectCoreService", e)
            // Report that there has been a connection issue
            for (dc in deviceCallbacks) {
                dc.onCriticalDeviceError("Failed to bind to the DirectCoreService")
            }
        }
    }

}
