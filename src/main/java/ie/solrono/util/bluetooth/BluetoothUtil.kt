/*
 * Wraps the default Bluetooth adapter and its bonded devices, keeping only devices whose names
 * contain TEP or LINK 100; address lookup searches that filtered list.
 */
package ie.solrono.util.bluetooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import java.util.ArrayList

object BluetoothUtil {

    val isBluetoothAvailable: Boolean
        get() = BluetoothAdapter.getDefaultAdapter() != null

    /**
     * Assumes a default adapter exists; check isBluetoothAvailable first, as getDefaultAdapter
     * returns null without Bluetooth hardware.
     */
    val isBluetoothEnabled: Boolean
        get() = BluetoothAdapter.getDefaultAdapter().isEnabled

    @Synchronized
    fun getPairedDevices(bluetoothAdapter: BluetoothAdapter?): ArrayList<BluetoothDevice> {
        val devices = ArrayList<BluetoothDevice>()
        // A null adapter yields an empty list rather than an error.
        if (bluetoothAdapter != null) {
            val pairedDevices = bluetoothAdapter.bondedDevices
            for (device in pairedDevices) {
                if (device.name != null) {
                    // TEP/LINK 100 devices only
                    if (device.name.contains("TEP") || device.name.contains("LINK 100")) {
                        devices.add(device)
                    }
                }
            }
        }
        return devices
    }

    /**
     * A bonded device whose name lacks the filter strings is never found, even with a matching
     * address; the comparison is exact.
     */
    fun getBluetoothDevice(bluetoothAdapter: BluetoothAdapter, bluetoothAddress: String): BluetoothDevice? {
        for (bluetoothDevice in getPairedDevices(bluetoothAdapter)) {
            if (bluetoothDevice.address == bluetoothAddress) {
                return bluetoothDevice
            }
        }
        return null
    }
}
