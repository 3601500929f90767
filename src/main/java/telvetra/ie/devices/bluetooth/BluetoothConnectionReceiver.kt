/*
 * Reacts to Bluetooth ACL broadcasts for the device saved in DevicePref_. When a device is
 * selected and a connection comes from a device whose address or name matches the saved one, it
 * logs and calls the subclass's onDeviceConnected. Disconnections of any device are only logged,
 * and subclasses supply the connect action.
 */
package telvetra.ie.devices.bluetooth

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.LocationManager

import ie.solrono.driverintelligencelogger.LoggerFactory
import ie.solrono.preferences.DevicePref_

abstract class BluetoothConnectionReceiver : BroadcastReceiver() {

    companion object {
        private val logger = LoggerFactory.getLogger(BluetoothConnectionReceiver::class.java)
    }

    override fun onReceive(context: Context, intent: Intent) {
        val pref = DevicePref_(context)
        // Nothing happens unless the deviceSelected flag is set, so broadcasts arriving before
        // then are ignored.
        if (pref.deviceSelected().get()) {
            val deviceAddress = pref.bluetoothDeviceAddress().get()
            val deviceName = pref.bluetoothDeviceName().get()

            if (intent.extras!!.containsKey(BluetoothDevice.EXTRA_DEVICE)) {
                val device = intent.extras!!.getParcelable<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)

                if (device != null) {
                    logger.info(String.format("Current device is %s", device.name))
                    if (BluetoothDevice.ACTION_ACL_CONNECTED == intent.action) {
                        // Either the address or the name is enough to match, so a device with the
                        // saved name but a different address still takes the connect path.
                        if (device.address == deviceAddress || device.name == deviceName) {
                            processBluetoothDeviceConnected(context, device)
                        }
                    } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED == intent.action) {
                        logger.info("Device has been disconnected")
                    }
                }
            }
        }
    }

    private fun processBluetoothDeviceConnected(context: Context, device: BluetoothDevice) {
        logger.info(String.format("Connected to %s", device.name))
        // GPS state only changes the log output, because onDeviceConnected is called whether the
        // provider is on or off.
        if (isGpsEnabled(context)) {
            onDeviceConnected()
        } else if (!isGpsEnabled(context)) {
            logger.warn("Device connected but GPS is disabled")
            onDeviceConnected()
        } else {
            logger.warn("DeviceService is already running")
        }
    }

    protected abstract fun onDeviceConnected()

    private fun isGpsEnabled(context: Context): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }
}
