/*
 * Wraps an Android BluetoothDevice as a Peripheral. connectGatt opens a GATT connection and
 * returns a GattImpl. An inner BluetoothGattCallback reposts each Bluetooth callback onto the main
 * looper, so listeners run on the main thread. Connection-state events go to the
 * ConnectionCallback given at connect time. Service discovery, writes, notifications and
 * descriptor writes go to whatever communication callback the GattImpl reports when the event is
 * delivered. The reported address is the device's address decremented by one, computed once and
 * cached.
 */
package com.bosch.phyd.sdk;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

class PeripheralImpl implements Peripheral {
    private Context mContext;
    private BluetoothDevice mDevice;
    /**
     * Null until getCorrectAddress first runs, then reused for the life of this object.
     */
    private String mCachedCorrectAddress;
    private LogAbstract mLog;

    PeripheralImpl(Context context, BluetoothDevice device, LogAbstract mLog) {
        this.mContext = context;
        this.mDevice = device;
        this.mLog = mLog;
    }

    @Override
    public Gatt connectGatt(Gatt.ConnectionCallback connectionCallback) {
        GattCallback gattCallback = new GattCallback(connectionCallback);
        // autoConnect is false, so the platform attempts a direct connection instead of waiting
        // for the device to become available.
        BluetoothGatt gatt = mDevice.connectGatt(mContext, false, gattCallback);
        // The wrapper needs the BluetoothGatt returned above, so it can only be stored on the
        // callback afterwards. The callbacks read mGatt only inside posted Runnables, never on the
        // Bluetooth callback thread itself.
        gattCallback.mGatt = new GattImpl(gatt, gattCallback, mLog);
        return gattCallback.mGatt;
    }

    private class GattCallback extends BluetoothGattCallback {
        Handler mHandler;

        Gatt mGatt;
        Gatt.ConnectionCallback mConnectionCallback;

        GattCallback(Gatt.ConnectionCallback connectionCallback) {
            mConnectionCallback = connectionCallback;
            // Each override below forwards through this handler, so listeners run on the main
            // thread in the order the platform delivered the events.
            mHandler = new Handler(Looper.getMainLooper());
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The raw BluetoothGatt argument is dropped and listeners receive the Gatt
                    // wrapper instead; status and newState pass through unchanged.
                    mConnectionCallback.onConnectionStateChange(mGatt, status, newState);
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The communication callback is looked up when the Runnable runs, not when the
                    // event arrives, so a callback installed in between receives the event.
                    mGatt.getCommunicationCallback().onServicesDiscovered(mGatt, status);
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mGatt.getCommunicationCallback().onCharacteristicWrite(mGatt, status);
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Reads the value now, on the callback thread, so the posted Runnable delivers what
            // this notification carried rather than whatever the characteristic holds later.
            final byte[] data = characteristic.getValue();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mGatt.getCommunicationCallback().onCharacteristicChanged(mGatt, data);
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mGatt.getCommunicationCallback().onDescriptorWrite(mGatt, descriptor, status);
                }
            });
        }
    }

    /**
     * Returns the cached address if present; otherwise derives it from the device address once and
     * stores it.
     */
    private String getCorrectAddress() {
        String address = mCachedCorrectAddress;
        if (address != null) return address;
        mCachedCorrectAddress = address = getSubtractedMAC(mDevice.getAddress());
        return address;
    }

    /**
     * Decrements the given colon separated MAC address by one and returns it
     * in upper case, colon separated form.
     */
    private String getSubtractedMAC(String address) {
        // Strips the separators, e.g. "AA:BB:CC:DD:EE:00" becomes "AABBCCDDEE00", which is then
        // decoded to six bytes.
        String hexOnly = address.replace(":", "");
        byte[] addressBytes = DataUtils.hexToBytes(hexOnly);
        // Subtracts one with borrow, starting from the last byte. The post-decrement tests the old
        // value, so a byte that was 0 wraps to 0xFF and the loop moves left. The first nonzero
        // byte is decremented and the loop stops, e.g. ...EE:00 becomes ...ED:FF. If every byte is
        // zero, each one wraps to FF.
        for (int i = addressBytes.length - 1; i >= 0; i--) {
            if (addressBytes[i]-- != 0) {
                break;
            }
        }

        String addressString = DataUtils.hexEncodedString(addressBytes).toUpperCase();
        StringBuilder stringBuilder = new StringBuilder(addressString);
        // Inserts a colon after every pair of hex digits except the last. The offset 2*(i+1)+i
        // counts the colons already inserted. For 12 digits the loop runs 5 times, at positions 2,
        // 5, 8, 11 and 14, giving "AA:BB:CC:DD:ED:FF".
        for (int i = 0; i < addressString.length() / 2 - 1; i++) {
            stringBuilder.insert(2 * (i + 1) + i, ':');
        }
        return stringBuilder.toString();
    }

    @Override
    public String getAddress() {
        // Callers get the decremented address, never the raw mDevice.getAddress() value.
        return getCorrectAddress();
    }

    @Override
    public String getName() {
        String name = null;
        // When the device reports no name, the decremented address stands in for it.
        if (mDevice.getName() == null) {
            name = getAddress();
        } else {
            name = mDevice.getName();
        }
        return name;
    }
}
