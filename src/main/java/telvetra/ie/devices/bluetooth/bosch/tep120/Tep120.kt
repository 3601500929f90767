/*
 * Listens to the SDK through three interfaces. Device-manager events drive discovery and automatic
 * connections, establishment events report connect results, and connection events deliver driving,
 * crash and disconnect messages. Every outcome goes to each entry of deviceCallbacks, always
 * iterating over a copy so that callbacks can change the list. pendingConfiguration carries a
 * connect request until the stored tag is discovered, and connection holds the active link. The
 * crash countdown uses mainHandler together with the emergencyCallCountdownActive preference.
 */
package telvetra.ie.devices.bluetooth.bosch.tep120

import android.content.Context
import android.content.Intent

import com.bosch.phyd.sdk.AutocalibrationStatus
import com.bosch.phyd.sdk.Connection
import com.bosch.phyd.sdk.ConnectionConfiguration
import com.bosch.phyd.sdk.ConnectionError
import com.bosch.phyd.sdk.ConnectionErrorType
import com.bosch.phyd.sdk.ConnectionEstablishmentListener
import com.bosch.phyd.sdk.ConnectionListener
import com.bosch.phyd.sdk.ConnectionMode
import com.bosch.phyd.sdk.ConnectionReturnCode
import com.bosch.phyd.sdk.CrashMessage
import com.bosch.phyd.sdk.Device
import com.bosch.phyd.sdk.DeviceManagerListener
import com.bosch.phyd.sdk.DrivingEventMessage
import com.bosch.phyd.sdk.DrivingEventType
import com.bosch.phyd.sdk.OfflineEventMessage
import com.bosch.phyd.sdk.SdkConfiguration
import com.bosch.phyd.sdk.SdkContext

import telvetra.ie.devices.bluetooth.generic.BleTripDevice

import ie.solrono.audio.AudioPlayer
import ie.solrono.driverintelligencelogger.LoggerFactory
import ie.solrono.preferences.Tep120Pref_
import ie.solrono.trips.JourneyEndReason
import ie.solrono.util.time.TimeUtil

/**
 * The TEP 120 tag, through the in-tree SDK. Pairing connects with the licence stored in
 * Tep120Pref_; afterwards the SDK reconnects the known tag by itself. Driving START/STOP events
 * start and end trips, and crash messages above the crash index threshold start the emergency
 * call countdown.
 */
class Tep120(context: Context, audioPlayer: AudioPlayer) : BleTripDevice(context, audioPlayer),
    DeviceManagerListener, ConnectionEstablishmentListener, ConnectionListener {

    private val tep120Pref = Tep120Pref_(context)
    private var connection: Connection? = null
    private var pendingConfiguration: ConnectionConfiguration? = null
    /**
     * Keyed by crash event id, so repeated messages about one crash merge into their highest
     * index.
     */
    private val maxCrashIndexByEventId = HashMap<Int, Int>()

    private val crashCountdownTask = Runnable { endCrashCountdown() }
    /**
     * Non-null while a countdown runs, which also stops a second countdown from starting.
     */
    private var crashCountdownMessage: CrashMessage? = null

    init {
        // The SDK is process-wide. Only the first instance initialises it and installs the log
        // hook; later instances only take over the listener.
        if (!SdkContext.isInitialized()) {
            logger.info("Initialising the TEP SDK")
            SdkContext.init(SdkConfiguration(context.applicationContext, true))
            SdkContext.getInstance().log.currentHook = Tep120LogHook()
        }
        // This replaces any previous listener, so the most recently created instance receives all
        // device-manager events.
        SdkContext.getInstance().deviceManager.deviceManagerListener = this
        val current = SdkContext.getInstance().deviceManager.currentConnection
        // Adopts a link the SDK already holds, for example one it made automatically before this
        // object existed.
        if (current != null) {
            useConnection(current)
        }
    }

    override fun requiresDiscovery(): Boolean {
        return true
    }

    override val isDiscovered: Boolean
        get() = SdkContext.getInstance().deviceManager.getDevice(sdkMacAddress()) != null

    override fun start() {
        logger.info("TEP started, waiting for driving events")
    }

    /**
     * Connects to the tag chosen in device selection with the stored licence. A licence the SDK
     * refuses is a critical error: retrying cannot help.
     */
    override fun connect() {
        // Any RuntimeException while building the configuration ends the attempt here, before
        // pendingConfiguration or connection change.
        val configuration = try {
            connectionConfiguration()
        } catch (e: RuntimeException) {
            logger.error("TEP licence refused", e)
            for (dc in deviceCallbacks.toList()) {
                dc.onCriticalDeviceError("TEP licence refused: ${e.message}")
            }
            return
        }
        val deviceManager = SdkContext.getInstance().deviceManager
        val current = deviceManager.currentConnection
        // Reuses the SDK's live link to the same tag instead of connecting again. Callers receive
        // onDeviceAlreadyConnected, not onDeviceConnected.
        if (current != null && current.device.macAddress == sdkMacAddress()) {
            useConnection(current)
            for (dc in deviceCallbacks.toList()) {
                dc.onDeviceAlreadyConnected()
            }
            return
        }
        val device = deviceManager.getDevice(sdkMacAddress())
        if (device != null) {
            connectTo(device, configuration)
        } else {
            logger.info("Waiting for ${sdkMacAddress()} to be discovered")
            // The request waits here until onDeviceDiscovered sees this address. A later connect
            // overwrites it and disconnect clears it.
            pendingConfiguration = configuration
        }
    }

    private fun connectTo(device: Device, configuration: ConnectionConfiguration) {
        // Cleared first, so another discovery of the same tag cannot start a second attempt.
        pendingConfiguration = null
        logger.info("Connecting to ${device.deviceName} ${device.macAddress}")
        try {
            SdkContext.getInstance().deviceManager.connect(device, configuration, this)
        } catch (e: RuntimeException) {
            // A synchronous SDK failure takes the same path as a non-licence asynchronous failure
            // and reaches callbacks as onDeviceConnectionFailed.
            onConnectionFailed(e.message ?: "connect failed")
        }
    }

    private fun connectionConfiguration(): ConnectionConfiguration {
        val licenseKey = tep120Pref.licenseKey().get()
        return if (tep120Pref.isTemporaryLicense().get()) {
            // A temporary licence starts from the SDK's first counter value and uses no customer
            // id or mode.
            ConnectionConfiguration(licenseKey, ConnectionConfiguration.TEMPORARY_LICENSE_COUNTER_FIRST)
        } else {
            // The stored mode is matched against each ConnectionMode value. first throws
            // NoSuchElementException when nothing matches, and connect catches it as a
            // RuntimeException.
            val mode = ConnectionMode.values().first { it.value == tep120Pref.connectionMode().get() }
            ConnectionConfiguration(mode, tep120Pref.customerId().get(), licenseKey)
        }
    }

    /**
     * The SDK's address of the stored tag: the advertised (Android) address minus one, unless it
     * has already been replaced by the SDK's form after a connection.
     */
    fun sdkMacAddress(): String {
        val address = devicePref.bluetoothDeviceAddress().get()
        if (devicePref.sdkBluetoothMacAddressUpdated().get()) {
            // Once useConnection has stored the SDK's own address, that address is only
            // upper-cased.
            return address.uppercase()
        }
        // Example: AA:BB:CC:DD:EE:10 parses to 0xAABBCCDDEE10, and minus one gives 0xAABBCCDDEE0F.
        // For 00:00:00:00:00:00 the result is -1, which the 48-bit mask below turns into
        // FF:FF:FF:FF:FF:FF.
        val value = java.lang.Long.parseLong(address.replace(":", ""), 16) - 1
        // %012X pads to twelve hex digits, and chunked(2) splits them into the six colon-separated
        // pairs.
        return String.format("%012X", value and 0xFFFFFFFFFFFFL).chunked(2).joinToString(":")
    }

    override fun disconnect() {
        // Clearing the request stops a later discovery from reconnecting. connection is nulled
        // before the SDK calls, so a repeated disconnect finds nothing to cancel.
        pendingConfiguration = null
        stopRecording()
        val current = connection
        connection = null
        if (current != null) {
            current.removeListener(this)
            current.cancelConnection()
        }
    }

    override fun deviceStopScan() {
        // The SDK scans for its tags by itself
    }

    private fun useConnection(newConnection: Connection) {
        // Detaches from the previous link so events from two connections are never received at
        // once.
        connection?.removeListener(this)
        connection = newConnection
        newConnection.addListener(this)
        val device = newConnection.device
        // Storing the SDK's address together with the updated flag makes sdkMacAddress stop
        // subtracting one from now on.
        devicePref.edit()
            .bluetoothDeviceAddress().put(device.macAddress)
            .sdkBluetoothMacAddressUpdated().put(true)
            .currentConnectedDeviceName().put(device.deviceName)
            .thereAreKnownDevices().put(true)
            .deviceIsTypeTEP().put(true)
            .apply()
    }

    // ConnectionEstablishmentListener

    override fun onConnectionEstablished(connection: Connection) {
        logger.info("Connected to ${connection.device.deviceName}")
        // Automatic connections arrive here too, through onDeviceAutomaticallyConnected.
        useConnection(connection)
        for (dc in deviceCallbacks.toList()) {
            dc.onDeviceConnected()
        }
    }

    override fun onConnectionFailed(connectionError: ConnectionError) {
        logger.error("Connection failed: ${connectionError.connectionErrorType} ${connectionError.returnCode}")
        val returnCode = connectionError.returnCode
        // Only a TEP error with a licence return code becomes critical. Every other failure
        // reaches callbacks through onDeviceConnectionFailed, with the error type as the reason.
        if (connectionError.connectionErrorType == ConnectionErrorType.TEP_ERROR && returnCode in LICENSE_REFUSALS) {
            for (dc in deviceCallbacks.toList()) {
                dc.onCriticalDeviceError("TEP licence refused: $returnCode")
            }
        } else {
            onConnectionFailed("${connectionError.connectionErrorType}")
        }
    }

    private fun onConnectionFailed(reason: String) {
        for (dc in deviceCallbacks.toList()) {
            dc.onDeviceConnectionFailed(reason)
        }
    }

    // DeviceManagerListener

    override fun onDeviceDiscovered(device: Device) {
        logger.info("Discovered ${device.deviceName} ${device.macAddress}")
        val configuration = pendingConfiguration
        // Other tags are ignored, as are discoveries while no connect is waiting.
        if (configuration != null && device.macAddress == sdkMacAddress()) {
            connectTo(device, configuration)
        }
    }

    override fun onDeviceRemoved(device: Device) {
        logger.info("Removed ${device.deviceName}")
    }

    override fun onDeviceShouldBeAutomaticallyConnected(device: Device): Boolean {
        // Accepts every device the SDK asks about.
        return true
    }

    override fun onDeviceAutomaticallyConnected(connection: Connection) {
        // Handled like a requested connection, so callbacks receive onDeviceConnected.
        onConnectionEstablished(connection)
    }

    override fun onAutomaticDeviceConnectionFailed(device: Device, error: ConnectionError) {
        onConnectionFailed(error)
    }

    // ConnectionListener

    override fun onOfflineEventMessage(message: OfflineEventMessage) {
        logger.info("Offline event: ${message.dataBreakDown}")
    }

    override fun onDrivingEventMessage(message: DrivingEventMessage) {
        logger.info("Driving event ${message.eventTypeString} heaviness ${message.eventHeaviness}")
        when (message.eventType) {
            // START begins recording, and STOP goes through endRecordingAfterDelay instead of
            // ending at once. Other event types are only logged.
            DrivingEventType.START -> startRecording()
            DrivingEventType.STOP -> endRecordingAfterDelay()
            else -> {}
        }
    }

    override fun onAutocalibrationStatusChange(status: AutocalibrationStatus) {
        logger.info("Autocalibration status: $status")
    }

    /**
     * Keeps the highest crash index of each crash event. The first time it is above the threshold
     * the emergency call countdown starts.
     */
    override fun onCrashMessage(message: CrashMessage) {
        logger.info("Crash message: ${message.dataBreakDown}")
        // Example: messages with indices 40, 75 and 60 for one event store 40, 75 and 75. With a
        // threshold of 70, the countdown starts on the second message.
        val maxCrashIndex = maxOf(maxCrashIndexByEventId[message.eventId] ?: 0, message.crashIndex)
        maxCrashIndexByEventId[message.eventId] = maxCrashIndex
        // The comparison is strict, so an index equal to the threshold does not start a countdown.
        if (maxCrashIndex > devicePref.vehicleCrashIndexReportThreshold().get() && crashCountdownMessage == null) {
            logger.info("Crash index $maxCrashIndex above threshold: starting the emergency call countdown")
            crashCountdownMessage = message
            // The flag is set before the broadcast, so the screen that receives it already sees an
            // active countdown.
            devicePref.edit().emergencyCallCountdownActive().put(true).apply()
            context.sendBroadcast(Intent(CRASH_COUNTDOWN_STARTED_INTENT_ACTION).setPackage(context.packageName))
            // Runs 30 s later on the main handler. The runnable is never removed in this class, so
            // cancelling works only through the preference flag.
            mainHandler.postDelayed(crashCountdownTask, CRASH_COUNTDOWN_MS)
        }
    }

    /**
     * Reports the crash unless the user cancelled the countdown (the crash screen clears the flag).
     */
    private fun endCrashCountdown() {
        val message = crashCountdownMessage ?: return
        crashCountdownMessage = null
        // Uses the highest index recorded for the crash, which may have risen during the
        // countdown.
        val maxCrashIndex = maxCrashIndexByEventId[message.eventId] ?: message.crashIndex
        if (devicePref.emergencyCallCountdownActive().get()) {
            logger.info("Emergency call countdown ended: reporting the crash")
            val location = gpsManager.currentLocation
            for (dc in deviceCallbacks.toList()) {
                // Without a location the report uses 0.0 coordinates, bearing -1, speed 0 and
                // location unavailable. A missing fix age gives -1000 ms, which divides to -1 s.
                dc.onVehicleCrashEvent(
                    userPref.dan().get(), userPref.imei().get(),
                    location?.latitude ?: 0.0, location?.longitude ?: 0.0, location?.bearing ?: -1,
                    location?.speed?.toInt() ?: 0, TimeUtil.dateTimeUtc(), message.crashSeverity.name,
                    ((location?.timeSinceLastGpsFixMs ?: -1000L) / 1000).toInt(), location?.locationAvailable ?: false,
                    maxCrashIndex
                )
            }
            // Records when the crash was reported and clears the flag in one edit.
            devicePref.edit().emergencyCallCountdownActive().put(false)
                .lastOnCrashCallTimeInMs().put(System.currentTimeMillis()).apply()
        } else {
            logger.info("Emergency call countdown was cancelled")
        }
        // Sent whether the crash was reported or the countdown cancelled, so listeners learn it
        // has ended either way.
        context.sendBroadcast(Intent(CRASH_COUNTDOWN_ENDED_INTENT_ACTION).setPackage(context.packageName))
    }

    override fun onDisconnect() {
        logger.info("TEP disconnected")
        // Only the field is cleared. Recording is not stopped here, unlike in disconnect().
        connection = null
        for (dc in deviceCallbacks.toList()) {
            dc.onDeviceDisconnected("TEP disconnected")
        }
    }

    companion object {
        val logger = LoggerFactory.getLogger(Tep120::class.java)

        const val CRASH_COUNTDOWN_STARTED_INTENT_ACTION = "CRASH_COUNTDOWN_STARTED_INTENT_ACTION"
        const val CRASH_COUNTDOWN_ENDED_INTENT_ACTION = "CRASH_COUNTDOWN_ENDED_INTENT_ACTION"
        /**
         * The time between the crash message that crosses the threshold and the report.
         */
        const val CRASH_COUNTDOWN_MS = 30_000L

        /**
         * The return codes that onConnectionFailed turns into onCriticalDeviceError for a TEP
         * error.
         */
        private val LICENSE_REFUSALS = setOf(
            ConnectionReturnCode.LICENSE_KEY_EXPIRED,
            ConnectionReturnCode.LICENSE_KEY_NOT_VALID,
            ConnectionReturnCode.LICENSE_SWITCH_NOT_ALLOWED
        )
    }
}
