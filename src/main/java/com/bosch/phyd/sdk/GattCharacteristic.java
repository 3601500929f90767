package com.bosch.phyd.sdk;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import java.util.UUID;

/**
 * The interface for a GattCharacteristic. This abstracts android characteristics.
 * An instance of this class belongs to a GattService.
 */
interface GattCharacteristic {

	byte[] getValue();
	
	void setValue(byte[] bytes);
	
	UUID getUuid();

	BluetoothGattDescriptor getDescriptor(UUID uuid);

	/**
	 * The mock returns null here, so writes and descriptor access need the real implementation.
	 */
	BluetoothGattCharacteristic getBluetoothCharacteristic();
}
