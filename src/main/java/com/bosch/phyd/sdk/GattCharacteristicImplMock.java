/*
 * Stands in for GattCharacteristic without Android: it keeps its UUID and the last value set in
 * plain fields and returns null for the Android characteristic and for every descriptor.
 */
package com.bosch.phyd.sdk;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import java.util.UUID;

/**
 * This class is a mock for GattCharacteristic used for tests.
 */
class GattCharacteristicImplMock implements GattCharacteristic {
	
	private UUID mUUID;
	private byte[] mValue;
	
	GattCharacteristicImplMock(UUID uuid) {
		mUUID = uuid;
	}
	
	@Override
	public UUID getUuid() {
		return mUUID;
	}

	@Override
	public byte[] getValue() {
		// Null until setValue has been called.
		return mValue;
	}

	@Override
	public void setValue(byte[] bytes) {
		mValue = bytes;
	}

	@Override
	public BluetoothGattCharacteristic getBluetoothCharacteristic() {
		return null;
	}

	@Override
	public BluetoothGattDescriptor getDescriptor(UUID uuid) {
		return null;
	}
}
