/*
 * Tracks recently seen Bluetooth devices and drops any that are not added again within
 * disappearTimeInSeconds. addDevice stamps a device with the current time, and a timer thread
 * checks every second for stamps older than that window. Expired devices are reported to
 * onDeviceDisappear and then removed. Both maps are concurrent because the timer thread and
 * callers use them at the same time.
 */
package telvetra.ie.devices.bluetooth.generic

import android.bluetooth.BluetoothDevice

import java.util.Date
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentHashMap

class VisibleDevices {

    private val DEFAULT_DISAPPEAR_TIME_SECONDS: Long = 20;
    private val INSPECTION_PERIOD_IN_SEC: Long = 1;

    var disappearTimeInSeconds: Long = DEFAULT_DISAPPEAR_TIME_SECONDS

    private val inspectionMap: MutableMap<String, ArrayList<Date>> = ConcurrentHashMap()

    private val visibleDevices = ConcurrentHashMap<String, BluetoothDevice>()

    var onDeviceDisappear: ((BluetoothDevice) -> Unit)? = null

    private val timer = Timer()

    /**
     * The timer starts on construction with no delay, so sweeps begin as soon as the object exists
     * and onDeviceDisappear runs on the timer's thread.
     */
    init {
        timer.schedule(Reminder(), 0, INSPECTION_PERIOD_IN_SEC * 1000)
    }

    inner class Reminder : TimerTask() {
        override fun run() {
            clearExpiredDevicesFromMap()
        }
    }

    private fun clearExpiredDevicesFromMap()
    {
        val currentTime = Date()

        // With the 20 s default, a sweep at t=30 s gives an expireTime of t=10 s, so a device last
        // added at t=9 s is removed on that sweep.
        val expireTime = Date(currentTime.time - disappearTimeInSeconds * 1000);

        val iter = inspectionMap.entries.iterator()

        while (iter.hasNext()) {
            val entry = iter.next()
            val devAddress = entry.key
            val datesList = entry.value

            while ((datesList.isNotEmpty()) && (datesList[0] < expireTime)) {
                datesList.removeAt(0)
            }

            if (datesList.size == 0) {
                iter.remove()
                removeDevice(devAddress)
            }
        }
    }

    private fun removeDevice(address: String) {
        val device = visibleDevices[address]
        if (device != null) {
            onDeviceDisappear?.invoke(device)
        }
        visibleDevices.remove(address)
    }

    fun getDevices(): List<BluetoothDevice> {
        return visibleDevices.values.toList()
    }

    fun getDevicesAddress(): List<String> {
        return visibleDevices.keys.toList()
    }

    fun getDevice(address: String): BluetoothDevice? {
        return visibleDevices[address]
    }

    fun hasDevice(address: String): Boolean {
        return visibleDevices.containsKey(address)
    }

    fun addDevice(device: BluetoothDevice) {
        // Each call replaces the stamp list with one new timestamp, which restarts the device's
        // disappear window.
        val datesList = ArrayList<Date>()

        datesList.add(Date())
        inspectionMap[device.address] = datesList

        visibleDevices[device.address] = device
    }
}
