/*
 * Drives the stored BLE device's presence from a repeating scan on the main handler: scanOn starts
 * a scan and posts scanOffTask, and scanOff stops it and, while the cycle is on, posts scanOnTask.
 * Each sighting of the stored address refreshes VisibleDevices, and the first sighting after an
 * absence also sets `present` and tells every device callback it connected. VisibleDevices'
 * disappear callback is posted back to the main handler, where onDisappear clears `present` and
 * reports the disconnect. Trip recording is left to the inherited startRecording and
 * stopRecording, which start() and disconnect() call.
 */
package telvetra.ie.devices.bluetooth.generic

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.Context

import ie.solrono.audio.AudioPlayer
import ie.solrono.driverintelligencelogger.LoggerFactory
import ie.solrono.preferences.GenericBlePref_

/**
 * A generic BLE device (ABU) known only by its presence: a cyclic BLE scan (scanning for
 * SCAN_ON_MS, then pausing for DevicePref.scanOffSleepInMs) reports the stored device as connected
 * when it is seen, and as disconnected once it has not been seen for the disappear time. The
 * vehicle counts as running while the device is present.
 */
class GenericBle(context: Context, audioPlayer: AudioPlayer) : BleTripDevice(context, audioPlayer) {

    private val genericBlePref = GenericBlePref_(context)
    private val visibleDevices = VisibleDevices()
    private val bluetoothAdapter =
        (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?)?.adapter

    /**
     * Makes only the first sighting after an absence notify; onDisappear and disconnect() clear
     * it.
     */
    @Volatile
    private var present = false
    /**
     * True while the scan cycle should keep going; once false, scanOff posts no further
     * scanOnTask.
     */
    private var scanning = false

    private val scanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            onSighting(result)
        }

        override fun onBatchScanResults(results: MutableList<ScanResult>) {
            results.forEach { onSighting(it) }
        }

        override fun onScanFailed(errorCode: Int) {
            logger.error("BLE scan failed: $errorCode")
        }
    }

    private val scanOnTask = Runnable { scanOn() }
    private val scanOffTask = Runnable { scanOff() }

    init {
        // The device must outlast one scan pause before it counts as gone
        visibleDevices.disappearTimeInSeconds += devicePref.scanOffSleepInMs().get() / 1000
        // Posting moves onDisappear onto the main looper, the same handler the scan tasks and trip
        // timers run on.
        visibleDevices.onDeviceDisappear = { device -> mainHandler.post { onDisappear(device) } }
        startScanCycle()
    }

    private fun isStoredDevice(address: String): Boolean {
        // Matches the stored address ignoring case, so "aa:bb:cc:dd:ee:ff" matches
        // "AA:BB:CC:DD:EE:FF".
        return address.equals(devicePref.bluetoothDeviceAddress().get(), true)
    }

    private fun onSighting(result: ScanResult) {
        val device = result.device
        if (!isStoredDevice(device.address)) {
            return
        }
        // Every sighting of the stored device is passed on, including those while it is already
        // present.
        visibleDevices.addDevice(device)
        // Later sightings stop here; only the first one logs, writes the preferences and notifies.
        if (!present) {
            logger.info("Device ${device.address} seen, record: " +
                    (result.scanRecord?.bytes?.joinToString(" ", transform = ByteToText) ?: ""))
            present = true
            genericBlePref.edit().knownDevices().put(genericBlePref.knownDevices().get() + device.address).apply()
            // Marks the device as not of type TEP and shows the stored name as the connected
            // device.
            devicePref.edit().currentConnectedDeviceName().put(devicePref.bluetoothDeviceName().get())
                .thereAreKnownDevices().put(true).deviceIsTypeTEP().put(false).apply()
            // Iterates over a copy, so a callback may change deviceCallbacks during the loop.
            for (dc in deviceCallbacks.toList()) {
                dc.onDeviceConnected()
            }
        }
    }

    private fun onDisappear(device: BluetoothDevice) {
        // A disappearance after disconnect() has already cleared `present` produces no second
        // disconnect.
        if (present && isStoredDevice(device.address)) {
            logger.info("Device ${device.address} has gone")
            present = false
            for (dc in deviceCallbacks.toList()) {
                dc.onDeviceDisconnected("Device ${device.address} not seen")
            }
        }
    }

    private fun startScanCycle() {
        // Calling this again, as connect() does while absent, starts no second cycle.
        if (!scanning) {
            scanning = true
            scanOn()
        }
    }

    private fun scanOn() {
        // A scanOnTask that runs after the cycle was stopped does not restart scanning.
        if (!scanning) {
            return
        }
        try {
            val scanner = bluetoothAdapter?.bluetoothLeScanner
            // With no scanner the off task is still posted below, so the cycle retries after the
            // pause.
            if (scanner != null) {
                scanner.startScan(scanCallback)
            } else {
                logger.warn("No BLE scanner, Bluetooth is off")
            }
        } catch (e: SecurityException) {
            logger.error("Not allowed to scan", e)
        }
        // The scan stays on for SCAN_ON_MS, 10 s, then scanOff stops it.
        mainHandler.postDelayed(scanOffTask, SCAN_ON_MS)
    }

    private fun scanOff() {
        try {
            // The scan is stopped even when `scanning` is false, which is how deviceStopScan ends
            // the current scan.
            bluetoothAdapter?.bluetoothLeScanner?.stopScan(scanCallback)
        } catch (e: SecurityException) {
            logger.error("Not allowed to stop the scan", e)
        }
        if (scanning) {
            // One full cycle takes 10 s plus scanOffSleepInMs, for example 10 s + 20 s = 30 s with
            // a 20000 ms pause.
            mainHandler.postDelayed(scanOnTask, devicePref.scanOffSleepInMs().get())
        }
    }

    override fun requiresDiscovery(): Boolean {
        return true
    }

    /**
     * Answers from VisibleDevices rather than from `present`.
     */
    override val isDiscovered: Boolean
        get() = visibleDevices.hasDevice(devicePref.bluetoothDeviceAddress().get())

    /**
     * The vehicle runs while the device is present.
     */
    override fun start() {
        startRecording()
    }

    override fun connect() {
        // When already present, callbacks are only told it is connected; otherwise the scan cycle
        // is restarted so that a sighting can connect it.
        if (present) {
            for (dc in deviceCallbacks.toList()) {
                dc.onDeviceAlreadyConnected()
            }
        } else {
            startScanCycle()
        }
    }

    override fun disconnect() {
        // Clears `present` without notifying anyone, so the next sighting counts as a new
        // appearance and notifies again.
        present = false
        stopRecording()
    }

    override fun deviceStopScan() {
        // The flag is cleared first; otherwise the scanOff call below would post scanOnTask again.
        scanning = false
        mainHandler.removeCallbacks(scanOnTask)
        mainHandler.removeCallbacks(scanOffTask)
        scanOff()
    }

    companion object {
        private val logger = LoggerFactory.getLogger(GenericBle::class.java)

        const val SCAN_ON_MS = 10_000L
    }
}
