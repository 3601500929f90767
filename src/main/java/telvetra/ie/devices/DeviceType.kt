package telvetra.ie.devices

enum class DeviceType(val deviceNumber: Int) {

    LINK_100(1),
    PHONE(5),
    TEP_120(6),
    TEST_LINK100(7),
    GENERIC_BLE(8);

    val isPairedBluetoothDevice: Boolean
        get () = DeviceType.pairedBluetoothDevices.contains(this)

    fun requiresEngineOffDelay(): Boolean {
        return DeviceType.devicesRequiringEngineOffDelay.contains(this)
    }

    companion object {

        // To add a device - find out the device number and add it to the mapping
        // below between the device number and the device type

        fun toDeviceType(deviceNumber: Int): DeviceType {
            // Any number without its own branch falls back to PHONE. This includes TEST_LINK100's
            // 7, so it is never returned from here.
            return when (deviceNumber) {
                LINK_100.deviceNumber -> LINK_100
                PHONE.deviceNumber -> PHONE
                TEP_120.deviceNumber -> TEP_120
                GENERIC_BLE.deviceNumber -> GENERIC_BLE
                else -> PHONE
            }
        }

        /**
         * Membership lists behind isPairedBluetoothDevice and requiresEngineOffDelay; add a type
         * here to give it that behaviour.
         */
        private val pairedBluetoothDevices = arrayListOf(LINK_100)
        private val devicesRequiringEngineOffDelay = arrayListOf(TEP_120)
    }
}
