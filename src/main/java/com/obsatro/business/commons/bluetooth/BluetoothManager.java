/*
 * Controls a Bluetooth adapter. init takes the listener told when a discovery ends or is
 * cancelled, startDeviceDiscovery takes the listener for each found device, and shutdown ends all
 * callbacks.
 */
package com.obsatro.business.commons.bluetooth;

public interface BluetoothManager
{
	void init( OnBluetoothDiscoveryListener onBluetoothDiscoveryListener );

	void shutdown();

	void setOnBluetoothAdapterListener( OnBluetoothAdapterListener onBluetoothURCListener );

	void startDeviceDiscovery( OnBluetoothDeviceDiscoveredListener onBluetoothDeviceListener );

	void cancelDeviceDiscovery();

	public interface OnBluetoothAdapterListener
	{
		/**
		 * 
		 * @param on , true--on; false--off
		 */
		void onAdapterSwitched( boolean on );
	}

	public interface OnBluetoothDeviceDisappearedListener
	{
		void onDeviceDisappeared( BluetoothDevice tuneInDevice );
	}

	public interface OnBluetoothDeviceUpdatedListener
	{
		void onDeviceUpdated( BluetoothDevice tuneInDevice );
	}

	/**
	 * Supplied once to init rather than per discovery, so it hears the end of every discovery run
	 * until shutdown.
	 */
	public interface OnBluetoothDiscoveryListener
	{
		void onDiscoveryFinished();

		void onDiscoveryCancelled();
	}

	public interface OnBluetoothDeviceDiscoveredListener
	{
		void onDeviceDiscovered( BluetoothDevice device );
	}
}
