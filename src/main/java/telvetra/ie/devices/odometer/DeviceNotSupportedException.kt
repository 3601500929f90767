/*
 * Exception subclass whose only constructor requires a message string.
 */
package telvetra.ie.devices.odometer

class DeviceNotSupportedException(msg:String) : Exception(msg)
