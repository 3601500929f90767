package telvetra.ie.devices

import android.content.Context

import telvetra.ie.devices.bluetooth.bosch.tep120.Tep120
import telvetra.ie.devices.bluetooth.generic.GenericBle
import telvetra.ie.devices.bluetooth.tomtom.link100.Link100
import telvetra.ie.devices.odometer.DeviceNotSupportedException

import ie.solrono.audio.AudioManager
import ie.solrono.driverintelligencelogger.LoggerFactory
import ie.solrono.preferences.DevicePref_
import ie.solrono.trips.processor.TripDataProcessor

/**
 * context and audioManager must be set before use, or access throws
 * UninitializedPropertyAccessException.
 */
open class DeviceFactory {

    protected lateinit var  devicePref: DevicePref_
    protected lateinit var tripDataProcessor: TripDataProcessor
    protected lateinit var context: Context
    protected lateinit var audioManager: AudioManager

    private var allyDevice: AllyDevice? = null
    private val logger = LoggerFactory.getLogger(DeviceFactory::class.java)

    /**
     * Returns the current device, creating it from the stored device type if there is none
     *
     * @param createNewDevice True to free the existing device and create a new one
     * @return The current device
     */
    @Throws(DeviceNotSupportedException::class)
    fun getAllyDevice(createNewDevice: Boolean): AllyDevice {
        devicePref = DevicePref_(context)
        if (createNewDevice) {
            logger.info("Freeing existing ALLY Device")
            // The old device is disconnected before its reference is dropped, so it does not stay
            // connected alongside the new one.
            if (allyDevice != null) {
                allyDevice!!.disconnect()
            }
            allyDevice = null
        }

        if (allyDevice == null) {
            logger.info("Creating new ALLY Device")
            // valueOf throws IllegalArgumentException for an unknown stored name.
            allyDevice = createNewDevice(DeviceType.valueOf(devicePref.deviceTypeName().get()))
        }
        return allyDevice!!
    }

    /**
     * Creates a new device from the device type specified
     *
     * @param deviceType the device type to create
     */
    @Throws(DeviceNotSupportedException::class)
    fun createNewDevice(deviceType: DeviceType): AllyDevice {
        devicePref = DevicePref_(context)

        // This is stored before the type is checked, so it is written even when creation then
        // throws.
        devicePref.edit().finalDistanceAdjustment().put(1.02f).apply()
        return when (deviceType) {
            DeviceType.TEP_120 -> Tep120(context, audioManager.audioPlayer())
            DeviceType.GENERIC_BLE -> GenericBle(context, audioManager.audioPlayer())
            DeviceType.LINK_100 -> Link100(context, audioManager.audioPlayer())
            else -> throw DeviceNotSupportedException("Device ${devicePref.deviceTypeName().get()} not supported")
        }
    }
}
