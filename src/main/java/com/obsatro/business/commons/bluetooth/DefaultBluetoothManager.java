/*
 * Wraps the platform's default BluetoothAdapter and turns its broadcasts into callbacks on the
 * BluetoothManager listeners. init must run first: it checks the adapter and registers a receiver
 * for state changes, discovery start and finish, and found devices. startDeviceDiscovery and
 * cancelDeviceDiscovery set a shared discovery state, and the receiver reads it when discovery
 * finishes to choose between the finished and cancelled callbacks. shutdown clears the listeners,
 * cancels discovery and unregisters the receiver.
 */
package com.obsatro.business.commons.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.apache.log4j.Logger;

public final class DefaultBluetoothManager implements BluetoothManager
{
	private static final Logger Log = Logger.getLogger(DefaultBluetoothManager.class);

	private OnBluetoothAdapterListener onBluetoothAdapterListener;

	private OnBluetoothDeviceDiscoveredListener onBluetoothDeviceDiscoveredListener;

	private OnBluetoothDiscoveryListener onBluetoothDiscoveryListener;

	/**
	 * Null on devices without Bluetooth. init rejects that case, but the discovery methods call
	 * the adapter directly.
	 */
	private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

	private final Context context;

	/**
	 * Provide the device discovery state to distinguish finished discoveries from
	 * cancelled discoveries.
	 */
	private enum DiscoveryState{DISCOVERY_CANCELLED, DISCOVERY_RUNNING}
	/**
	 * Stays null until the first start or cancel; the finish handler treats null like a running
	 * discovery.
	 */
	private DiscoveryState discoveryState;

	/**
	 * Broadcast receiver for BluetoothService and bluetooth device events.
	 */
	private final BroadcastReceiver bluetoothBroadcastReceiver = new BroadcastReceiver()
	{

		/** get intent and handle it appropriately */
		@Override
		public void onReceive(Context context, Intent intent)
		{
			Log.info("Bluetooth service sends intent '" + intent + "'...");

			final String action = intent.getAction();

			// Read for every action but dereferenced only in the ACTION_FOUND branch.
			final android.bluetooth.BluetoothDevice device = intent.getParcelableExtra(android.bluetooth.BluetoothDevice.EXTRA_DEVICE);
			// Listeners are copied to locals so each null check and the call after it use the same
			// reference, even if shutdown clears the field in between.
			final OnBluetoothAdapterListener l = onBluetoothAdapterListener;
			final OnBluetoothDiscoveryListener d = onBluetoothDiscoveryListener;
			switch (action)
			{
				case BluetoothAdapter.ACTION_STATE_CHANGED:

					Log.info("Bluetooth service sends state change '" + adapter.getState() + "'.");

					// Only the settled states, off and on, reach the listener; the two
					// transitional states are just logged.
					switch (adapter.getState())
					{
						case BluetoothAdapter.STATE_OFF:
						{
							Log.info("Bluetooth adapter was turned off.");

							if (l != null)
							{
								l.onAdapterSwitched(false);
							}
						}
						break;
						case BluetoothAdapter.STATE_TURNING_OFF:
						{
							Log.info("Bluetooth adapter is turning off...");

							// No listener callback as long as we're not really turned off
						}
						break;
						case BluetoothAdapter.STATE_ON:
						{
							Log.info("Bluetooth adapter was turned on.");

							if (l != null)
							{
								l.onAdapterSwitched(true);
							}
						}
						break;
						case BluetoothAdapter.STATE_TURNING_ON:
						{
							Log.info("Bluetooth adapter is turning on...");

							// No listener callback as long as we're not fully enabled
						}
						break;
					}
					break;// BluetoothAdapter.ACTION_STATE_CHANGED
				case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
				{
					Log.info("Discovery was started.");
					break;
				}
				case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
				{
					// The stored state tells a cancellation from a natural end. For example,
					// startDeviceDiscovery followed by cancelDeviceDiscovery reports
					// onDiscoveryCancelled, while a run that ends by itself reports
					// onDiscoveryFinished.
					if (discoveryState == DiscoveryState.DISCOVERY_CANCELLED)
					{
						Log.info("Discovery was finally cancelled.");
						if (d != null)
						{
							d.onDiscoveryCancelled();
						}
					}
					else
					{
						Log.info("Discovery was finally finished.");
						if (d != null)
						{
							d.onDiscoveryFinished();
						}
					}
					break;
				}
				case android.bluetooth.BluetoothDevice.ACTION_FOUND:
				{
					Log.info("'" + device + "' was found during discovery, fetching UUIDss...");

					// This listener is set only by startDeviceDiscovery, so devices found before
					// that call are dropped.
					final OnBluetoothDeviceDiscoveredListener l1 = onBluetoothDeviceDiscoveredListener;
					if (l1 != null)
					{
						// Uses -1 when the device has no Bluetooth class; that value then becomes
						// deviceClass and takes part in equality.
						int btClass = (device.getBluetoothClass() != null) ? device.getBluetoothClass().getMajorDeviceClass() : -1;
						l1.onDeviceDiscovered(new BluetoothDevice(device.getAddress(), device.getName(), btClass));
					}
					break;
				}
			}
		}
	};

	public DefaultBluetoothManager(final Context context)
	{
		this.context = context;
	}

	@Override
	public void init(final OnBluetoothDiscoveryListener onBluetoothDiscoveryListener)
	{
		// Fails at once without an adapter instead of later in the discovery calls.
		if (adapter == null)
		{
			throw new IllegalStateException("BT not available.");
		}

		Log.info("Initializing...");

		// Set here rather than per discovery, so it covers every run until shutdown.
		this.onBluetoothDiscoveryListener = onBluetoothDiscoveryListener;

		final IntentFilter intentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);

		// Events handled:
		// - ACTION_STATE_CHANGED
		// - ACTION_DISCOVERY_STARTED
		// - BluetoothDevice.ACTION_FOUND
		// - ACTION_DISCOVERY_FINISHED

		intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		intentFilter.addAction(android.bluetooth.BluetoothDevice.ACTION_FOUND);
		intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);

		// Register filter and intent receiver.
		context.registerReceiver(bluetoothBroadcastReceiver, intentFilter);

		Log.info("Initialized.");
	}

	@Override
	public void setOnBluetoothAdapterListener(final OnBluetoothAdapterListener onBluetoothAdapterListener)
	{
		this.onBluetoothAdapterListener = onBluetoothAdapterListener;
	}

	@Override
	public void shutdown()
	{
		Log.info("Shutting down...");

		// No more listener callbacks
		onBluetoothAdapterListener = null;
		onBluetoothDeviceDiscoveredListener = null;
		onBluetoothDiscoveryListener = null;

		// The listeners are already cleared, so a finish broadcast caused by this cancel calls
		// nobody.
		cancelDeviceDiscovery();

		// Android throws IllegalArgumentException if the receiver is not registered, for example
		// when init never ran or shutdown is called twice.
		context.unregisterReceiver(bluetoothBroadcastReceiver);

		Log.info("Shut down.");
	}

	@Override
	public void startDeviceDiscovery(final OnBluetoothDeviceDiscoveredListener onBluetoothDeviceDiscoveredListener)
	{
		Log.info("Starting discovery...");

		this.onBluetoothDeviceDiscoveredListener = onBluetoothDeviceDiscoveredListener;

		// An ongoing discovery is joined rather than restarted, but the device listener is still
		// replaced.
		if (adapter.isDiscovering())
		{
			Log.info("Discovery was already running...");
		}
		else
		{
			Log.info("Started new discovery.");

			adapter.startDiscovery();
		}
		// Set in both branches so that an earlier cancel does not make the next natural finish
		// report as cancelled.
		discoveryState = DiscoveryState.DISCOVERY_RUNNING;
	}

	@Override
	public void cancelDeviceDiscovery()
	{
		Log.info("Cancelling discovery...");

		adapter.cancelDiscovery();
		discoveryState = DiscoveryState.DISCOVERY_CANCELLED;
	}

}
