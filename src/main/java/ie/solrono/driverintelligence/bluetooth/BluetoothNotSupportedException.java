/*
 * Checked exception thrown when the device has no Bluetooth adapter.
 */
package ie.solrono.driverintelligence.bluetooth;

public class BluetoothNotSupportedException extends Exception      {

    public BluetoothNotSupportedException(String s) {
        super(s);
    }
}
