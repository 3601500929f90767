/*
 * Adapts a platform BluetoothGattService to the GattService interface by forwarding UUID lookups
 * and wrapping characteristics on demand.
 */
package com.bosch.phyd.sdk;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

class GattServiceImpl implements GattService {
    private BluetoothGattService mBluetoothService;

    GattServiceImpl(BluetoothGattService bluetoothService) {
        mBluetoothService = bluetoothService;
    }

    public void addCharacteristic(GattCharacteristic characteristic) {
    }

    /**
     * Builds a new list on every call, wrapping each platform characteristic in a fresh
     * GattCharacteristicImpl. Changes to the returned list never reach the platform service, and
     * wrappers from two calls are distinct objects.
     */
    public List<GattCharacteristic> getCharacteristics() {
        List<BluetoothGattCharacteristic> characteristics = mBluetoothService.getCharacteristics();
        List<GattCharacteristic> gattCharacteristics = new ArrayList<>();
        for (BluetoothGattCharacteristic characteristic : characteristics) {
            GattCharacteristicImpl gattCharacteristic = new GattCharacteristicImpl(characteristic);
            gattCharacteristics.add(gattCharacteristic);
        }
        return gattCharacteristics;
    }

    public UUID getUuid() {
        return mBluetoothService.getUuid();
    }


}
