package com.obsatro.business.commons.bluetooth;

import com.obsatro.business.commons.OnRemoteConnectionStateChangedListener;

/**
 * Fixes the remote device type to BluetoothDevice and adds no methods.
 */
public interface OnBluetoothConnectionStateChangedListener
	extends OnRemoteConnectionStateChangedListener<BluetoothDevice>
{
}
