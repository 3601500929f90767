/*
 * Adapts an Android BluetoothGattCharacteristic to the GattCharacteristic interface by forwarding
 * each call to the wrapped object. A value set here is what GattImpl then writes when it passes
 * getBluetoothCharacteristic() to BluetoothGatt.writeCharacteristic, and descriptor lookups come
 * straight from Android.
 */
package com.bosch.phyd.sdk;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import java.util.UUID;

/**
 * This wraps over a Android BluetoothGattCharacteristic so that is can fit
 * into this SDK's design instead.
 */
class GattCharacteristicImpl implements GattCharacteristic {

	private BluetoothGattCharacteristic mBluetoothCharacteristic;
	
	GattCharacteristicImpl(BluetoothGattCharacteristic bluetoothCharacteristic) {
		// Not checked for null; a null characteristic fails with NullPointerException on the first
		// forwarded call.
		mBluetoothCharacteristic = bluetoothCharacteristic;
	}

	@Override
	public BluetoothGattCharacteristic getBluetoothCharacteristic() {
		return mBluetoothCharacteristic;
	}
	
	@Override
	public BluetoothGattDescriptor getDescriptor(UUID uuid) {
		return mBluetoothCharacteristic.getDescriptor(uuid);
	}

	@Override
	public UUID getUuid() {
		return mBluetoothCharacteristic.getUuid();
	}

	@Override
	public byte[] getValue() {
		return mBluetoothCharacteristic.getValue();
	}

	@Override
	public void setValue(byte[] bytes) {
		mBluetoothCharacteristic.setValue(bytes);
	}

}
