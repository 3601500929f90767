/*
 * Lets the user pick a supported Bluetooth device, test a connection to it and then enter an
 * odometer reading. init starts a low-power BLE scan. Each result must pass a name check in
 * checkIfSupportedDevice and, when a fleet list is stored, an address check; accepted results are
 * added to devices and to the list adapter's display strings. Pressing the button stores the
 * chosen name, address and device type in DevicePref_, then connects through the factory's device
 * object while a two-minute timer runs. The DeviceCallback methods retry failures, show a failure
 * dialog that can restart scanning, or on success disconnect and open the odometer dialog, which
 * saves the reading and restarts at the splash screen.
 */
package ie.solrono.driverintelligence.bluetooth;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.InputType;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import telvetra.ie.devices.AllyDevice;
import telvetra.ie.devices.DeviceFactory;
import telvetra.ie.devices.DeviceService;
import telvetra.ie.devices.DeviceService_;
import telvetra.ie.devices.DeviceType;
import telvetra.ie.devices.callbacks.DeviceCallback;
import telvetra.ie.devices.odometer.DeviceNotSupportedException;

import ie.solrono.client.manager.ClientManager;
import ie.solrono.common.odometer.OdometerSaveLocation;
import ie.solrono.driverintelligence.AllySplashScreen_;
import ie.solrono.driverintelligencelogger.Logger;
import ie.solrono.driverintelligencelogger.LoggerFactory;
import ie.solrono.preferences.DevicePref_;
import ie.solrono.preferences.SettingsPref_;
import ie.solrono.util.bluetooth.BluetoothUtil;
import ie.solrono.util.debug.DebugApplicationHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.androidannotations.api.BackgroundExecutor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * <p>
 * Available devices fragment.
 * Lists the supported Bluetooth devices found by scanning. The user can select a device and attempt to connect to it,
 * and is then informed whether the connection has been successful or not.
 */
public class AvailableDevicesFragment extends Fragment implements DeviceCallback {
	/**
	 * Tag for background tasks; the connection timeout cancels every BackgroundExecutor task with
	 * this id, interrupting any already running.
	 */
	private static final String CONNECTION_THREAD = "CONNECTION_THREAD";
	/**
	 * Failure count at which retries stop; onDeviceConnectionFailed gives up when the count
	 * reaches this value, so at most 99 retries follow the first attempt.
	 */
	private static final int MAX_CONNECT_ATTEMPTS = 100;
	/**
	 * 120000 ms, the two minutes promised by the progress dialog; it is posted once in
	 * connectToDevice, so one timer covers the whole attempt including retries.
	 */
	private static final long CONNECTION_TIMEOUT_DELAY = 1000 * 120;
	/**
	 * Each classic discovery round runs 20000 ms before the restart runnable fires; with
	 * BT_SCAN_ITERATIONS rounds, scanning ends after 6 × 20 s = 120 s.
	 */
	private static final long BT_SCAN_TIMEOUT_DELAY = 1000 * 20;
	private static final int BT_SCAN_ITERATIONS = 6;
	/**
	 * A delayed runnable stops the BLE scan after this many milliseconds, also two minutes.
	 */
	private static final int BLE_SCAN_TIMEOUT_DURATION = 120000;
	private static Logger logger = LoggerFactory.getLogger(AvailableDevicesFragment.class);
	protected ClientManager clientManager;
	protected DeviceFactory deviceFactory;
    protected AllyDevice allyDevice;
	protected Button deviceConnectionButton;
	protected ListView pairedDevicesLV;
	protected SwipeRefreshLayout swipeRefreshLayout;
	protected TextView scanningHeader;
	protected DevicePref_ devicePref;
	protected SettingsPref_ settingsPref;
	protected ProgressDialog progress;
	private BluetoothManager bleManager;
	private BluetoothAdapter bleAdapter;
	/**
	 * True between startBleScan and stopBleScan; checked before each restart so a running scan is
	 * stopped before a new one reuses the same callback.
	 */
	private boolean bleScanActive = false;
	/**
	 * Holds the pending automatic BLE stop; startBleScan clears it before posting a new one, so
	 * only one stop timer is pending.
	 */
	private final Handler bleScanStopHandler = new Handler();
	private ArrayAdapter<String> adapter;
	/**
	 * Display strings of the form name, newline, address, kept in a set so the same entry is not
	 * stored twice.
	 */
	private Set<String> devicesStr = new HashSet<>();
	/**
	 * Device objects in the order they were accepted; onDeviceChecked indexes this list with the
	 * ListView's checked position.
	 */
	private ArrayList<BluetoothDevice> devices = new ArrayList<>();
	private int suitableBTDevices;
	/**
	 * False until the first accepted device creates the adapter; later devices are appended to
	 * that adapter.
	 */
	private boolean adapterExists = false;
	private int btScanIterations = 0;
	/**
	 * Set while a connection is in progress; it ends the classic discovery restart chain.
	 */
	private boolean connecting = false;
	/**
	 * Counts failures and timeouts across retries; reset to zero only when giving up.
	 */
	private int connectFailureCount = 0;
	/**
	 * Set by the timeout runnable; while it is true, onDeviceConnectionFailed ignores further
	 * failures.
	 */
	private boolean connectTimedOut = false;
	private int nullDeviceCount = 0;

	/**
	 * Must run while the fragment is attached and after the view fields are assigned, because it
	 * dereferences them directly; it also starts the first BLE scan.
	 */
	public void init() {
		//Initialise variables
		bleManager = (BluetoothManager) getContext().getSystemService(Context.BLUETOOTH_SERVICE);
		// getAdapter returns null on hardware without Bluetooth; startBleScan then only logs.
		bleAdapter = bleManager.getAdapter();
		devicePref = new DevicePref_(getContext());
		settingsPref = new SettingsPref_(getContext());
		//Setup the progress dialog
		progress = new ProgressDialog(getContext());
		progress.setTitle("Connecting to the device");
		progress.setMessage("Please wait while Ally connects to the device. This process can take up to 2 minutes ....");
		// Not cancelable, so it stays up until a failure dialog or the odometer dialog dismisses
		// it.
		progress.setCancelable(false);
		deviceConnectionButton.setOnClickListener(view -> onDeviceChecked());
        startBleScan();
		// Pull-to-refresh resets the whole list state the same way the rescan path in
		// buildFailedDialog does, then restarts BLE scanning.
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Do work to refresh the list here.
				logger.debug("Clearing previous devices listed");
				if (adapter != null && !adapter.isEmpty()) {
					adapter.clear();
				}
				if (!devicesStr.isEmpty()) {
					devicesStr.clear();
				}
				if (!devices.isEmpty()) {
					devices.clear();
				}
				suitableBTDevices = 0;
				// Clearing connecting lets a restarted discovery chain continue instead of ending
				// at its next tick.
				btScanIterations = 0;
				connecting = false;
				pairedDevicesLV.clearChoices();
				logger.debug("Scanning again for devices");
                // Calling startScan again with the same callback while a scan is running fails
                // with an already-started error, so any active scan is stopped first.
                if(bleScanActive) {
                    stopBleScan();
                }
				startBleScan();
			}
		});
	}

	/**
	 * getCheckedItemPosition returns -1 when no row is checked, which leads to the "No device
	 * selected" dialog.
	 */
	private void onDeviceChecked() {
		final int checkedPos = pairedDevicesLV.getCheckedItemPosition();
		if (checkedPos > -1) {
			if (progress != null && !progress.isShowing()) {
				progress.show();
			}
			try {
				// The checked position is used directly as an index into devices; an out-of-range
				// index throws and is handled by the catch below as a failed verification.
				BluetoothDevice device = devices.get(checkedPos);
				String deviceName = "";
				// On API levels above S a device may report no name. An unnamed device whose
				// address has the fixed prefix gets a generated TEP_ name; any other unnamed
				// device keeps the empty name.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S) {
					//This is an Android 13 check to see if this is a BLE device with no name and is a Bosch BLE device
					if (device.getName() == null || device.getName().length() <= 0) {
						String macAddress = device.getAddress();
						if (macAddress.startsWith("FC:D6:BD")) {
							deviceName = generateAndroid13NullDeviceName(macAddress);
							logger.info("Device name replaced with " + deviceName);
						} else {
							logger.info("Not a Bosch device but NULL name");
						}
					} else {
						deviceName = device.getName();
					}
				} else {
					deviceName = device.getName();
				}

				logger.info(String.format("Selected device %s", deviceName));
				logger.info(String.format("Selected device address %s", device.getAddress()));
				// Set the device name and address so these can be checked later in anything that is connected.
				if (devicePref.bluetoothDeviceName().get().equals(deviceName)) {
					logger.info("Looks like a subsequent attempt to pair");
					if (!devicePref.sdkBluetoothMacAddressUpdated().get()) {
						logger.info("Looks like we have not already discovered this device");
						devicePref.edit().bluetoothDeviceAddress().put(device.getAddress()).apply();
					}
				} else {
					logger.info("Looks like an initial set up attempt for this device");
					devicePref.edit().sdkBluetoothMacAddressUpdated().put(false).apply();
					devicePref.edit().bluetoothDeviceAddress().put(device.getAddress()).apply();
					devicePref.edit().bluetoothDeviceName().put(deviceName).apply();
					// The type is chosen from the name just saved: a name containing TEP, e.g.
					// TEP_AB3, selects TEP_120, and any other name selects GENERIC_BLE.
					if (devicePref.bluetoothDeviceName().get().contains("TEP")) {
						logger.info("Configured to use TEP devices");
						devicePref.edit().deviceTypeName().put(DeviceType.TEP_120.name()).apply();
					} else {
						logger.info("Configured to use Generic BLE devices");
						devicePref.edit().deviceTypeName().put(DeviceType.GENERIC_BLE.name()).apply();
					}
				}
				// In debug mode the user is first asked whether to test the connection; answering
				// No skips to the odometer dialog.
				if (DebugApplicationHelper.INSTANCE.isDebugModeEnabled(getContext())) {
					buildConnectQuestionDialog();
				} else {
					connectToDevice();
				}
			} catch (Exception e) {
				stopDevice();
				buildFailedDialog("Failed to verify the selected device. Please try again!\nIf this continues please contact support to fix this issue.", true);
				logger.error("Failed to connect to selected device", e);
			}
		} else {
			buildFailedDialog("No device selected!!!\nPlease select a device before continuing", false);
		}
	}

	/**
	 * Stops BLE scanning, gets the device object from the factory, registers this fragment for its
	 * callbacks and arms the two-minute timeout before calling connect. A connect that never
	 * reports back therefore still ends in the timeout handler.
	 */
	protected void connectToDevice() {
		try {
			if(bleScanActive) {
                stopBleScan();
            }
            allyDevice = deviceFactory.getAllyDevice(true);
			allyDevice.registerCallback(this);
			connectionTimeoutHandler.postDelayed(connectionTimeoutRunnable, CONNECTION_TIMEOUT_DELAY);
			connecting = true;
			// Clearing the timed-out flag re-enables the retry path in onDeviceConnectionFailed
			// for this attempt.
			connectTimedOut = false;
			logger.info("Connecting to the device");
			// Persisted flag for an attempt in progress; buildFailedDialog, handleConnectedDevice,
			// onDestroy and the known-device shortcut clear it.
			devicePref.edit().attemptingToConnectToDevice().put(true).apply();
            allyDevice.connect();
		} catch (DeviceNotSupportedException e) {
			logger.error("Device is not supported");
			buildFailedDialog("The device for your profile is not supported by the application.\nPlease contact support to fix this issue.", false);
		} catch (Exception e) {
			logger.error("Failed to verify the selected device", e);
			connectionTimeoutHandler.removeCallbacks(connectionTimeoutRunnable);
			stopDevice();
			buildFailedDialog("Failed to verify the selected device. Please try again!\nIf this continues please contact support to fix this issue.", true);
		}
	}

	/**
	 * Shows a non-cancelable message. When rescan is true, pressing OK resets the list state and
	 * restarts BLE scanning like a pull-to-refresh. The attempting flag is cleared before the try,
	 * so it is reset even if the dialog cannot be shown.
	 */
	protected void buildFailedDialog(String reason, boolean rescan) {
		devicePref.edit().attemptingToConnectToDevice().put(false).apply();
		try {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity())
					.setMessage(reason)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (rescan) {
								logger.debug("Rescan required so clearing previous devices listed");
								if (adapter != null && !adapter.isEmpty()) {
									adapter.clear();
								}
								if (!devicesStr.isEmpty()) {
									devicesStr.clear();
								}
								if (!devices.isEmpty()) {
									devices.clear();
								}
								suitableBTDevices = 0;
								btScanIterations = 0;
								connecting = false;
								pairedDevicesLV.clearChoices();
								logger.debug("Scanning again for devices");
                                if(bleScanActive) {
                                    stopBleScan();
                                }
								startBleScan();
							}
							dialog.dismiss();
						}
					});
			alertDialogBuilder.setCancelable(false);
			alertDialogBuilder.create().show();
			if (progress != null && progress.isShowing()) {
				progress.dismiss();
			}
		} catch (Exception e) {
			logger.error("Error showing dialog", e);
		}
	}

	/**
	 * Debug-only prompt: Yes runs connectToDevice, and No opens the odometer dialog without
	 * testing the connection.
	 */
	protected void buildConnectQuestionDialog() {
		try {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity())
					.setMessage("Would you like to test the connection to the device now?")
					.setPositiveButton("Yes", (dialog, which) -> connectToDevice())
					.setNegativeButton("No", (dialog, which) -> buildOdometerInputDialog());
			alertDialogBuilder.setCancelable(false);
			alertDialogBuilder.create().show();
		} catch (Exception e) {
			logger.error("Error showing dialog", e);
		}
	}

	// This finds all the bonded paired devices
	private void getPairedDevices(BluetoothAdapter deviceBluetoothAdapter) {
		// Replaces devices with the bonded list and counts each entry. adapterExists is reset, so
		// the next accepted scan result creates an adapter from devicesStr, which also holds these
		// paired entries.
		devices = BluetoothUtil.INSTANCE.getPairedDevices(deviceBluetoothAdapter);
		for (BluetoothDevice device : devices) {
			suitableBTDevices++;
			devicesStr.add(device.getName() + "\n" + device.getAddress());
			String message = "BT paired device listed: " + device.getName();
			logger.debug(message);
		}
		adapterExists = false;
		//Now Scan for all Blue Tooth devices
		scanForFoundDevices(deviceBluetoothAdapter);
	}

	/**
	 * Runs one round of classic discovery. Later rounds cancel the running discovery first, while
	 * the first only sets the header. Each round posts a runnable that counts the round after 20 s
	 * and restarts discovery; when the count reaches 6, it clears the header instead.
	 */
	private void scanForFoundDevices(BluetoothAdapter deviceBluetoothAdapter) {
		//Now scan for all BT devices
		if(btScanIterations >0) {
			deviceBluetoothAdapter.cancelDiscovery();
			logger.debug("Scanning for BT devices");
		} else {
			scanningHeader.setText("Scanning...");
		}
		deviceBluetoothAdapter.startDiscovery();
		//Restart the scan every BT_SCAN_TIMEOUT_DELAY milliseconds for BT_SCAN_ITERATIONS iterations
		Handler restartScanHandler = new Handler();
		Runnable restartScanRunnable = () -> {
			btScanIterations++;
			// The chain ends when the fragment is hidden or a connection has started, because
			// nothing reposts the runnable then.
			if (isVisible() && !connecting) {
				if (btScanIterations >= BT_SCAN_ITERATIONS) {
					if (scanningHeader != null) {
						scanningHeader.setText("");
					}
				} else {
					logger.debug("Restarting scan: " + btScanIterations);
					scanForFoundDevices(deviceBluetoothAdapter);
				}
			}
		};
		restartScanHandler.postDelayed(restartScanRunnable, BT_SCAN_TIMEOUT_DELAY);
		swipeRefreshLayout.setRefreshing(false);

	}

	// Receives the devices found by classic Bluetooth discovery
	private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			logger.debug("AvailableDevices onReceive");
			// Only ACTION_FOUND is handled; the device comes from EXTRA_DEVICE and goes through
			// the same naming, support and duplicate rules as the BLE callback below.
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				Boolean supported = false;
				boolean alreadyOnTheList = false;
				String deviceName = device.getName();
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S) {
					//This is an Android 13 check to see if this is a BLE device with no name and is a Bosch BLE device
					if (deviceName == null || deviceName.length() == 0) {
						String macAddress = device.getAddress();
						if (macAddress.startsWith("FC:D6:BD")) {
							deviceName = generateAndroid13NullDeviceName(macAddress);
							logger.info("Device name replaced with " + deviceName);
						} else {
							logger.info("Not a Bosch device but NULL name and address " + macAddress);
						}
					}
				}
				// An unnamed device that got no generated name is logged and never listed.
				if (deviceName != null) {
					String message = "BT scanned device available: " + deviceName + " " + device.getAddress();
					logger.info(message);
					Boolean result = checkIfSupportedDevice(deviceName);
					if (devicePref.fleetDevices().get().isEmpty() && result) {
						//Is a supported device and there is no fleet device list
						supported = true;
					} else if (!devicePref.fleetDevices().get().isEmpty() && result && devicePref.fleetDevicesAndroidMacAddress().get().contains(device.getAddress())) {
						//Is a supported device and its address is on the fleet device list
						supported = true;
					}

				} else {
					logger.debug("BT scanned device has NULL name and address " + device.getAddress());
				}
				if (supported) {
					if (!devices.isEmpty() && devices.contains(device)) {
						alreadyOnTheList = true;
					}
					if (!alreadyOnTheList) {
						devices.add(device);
						//Now create this string
						String deviceEntry = deviceName + "\n" + device.getAddress();
						devicesStr.add(deviceEntry);
						String message = "BT scanned device added: " + deviceEntry;
						logger.info(message);
						if (!adapterExists) {
							//Create an adapter for devicesStr and assign it to the listview
							adapter = new TextColourArrayAdapter(AvailableDevicesFragment.this, getContext(), android.R.layout.simple_list_item_checked, new ArrayList<>(devicesStr));
							pairedDevicesLV.setAdapter(adapter);
							adapterExists = true;
						} else {
							//Just add this devices
							adapter.add(deviceEntry);
						}
						suitableBTDevices++;
					}
				}
			}
		}
	};

	/**
	 * Receives every BLE result, because the filter sets no criteria; each result is named,
	 * checked and listed if it is new.
	 */
	private ScanCallback bleScanCallback = new ScanCallback() {
		@Override
		public void onScanResult(int callbackType, ScanResult result) {
			super.onScanResult(callbackType, result);
			BluetoothDevice scannedDevice = result.getDevice();
			boolean alreadyOnTheList = false;
			Boolean supported = false;
			String deviceName = scannedDevice.getName();
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S) {
				//This is an Android 13 check to see if this is a BLE device with no name and is a Bosch BLE device
				if (deviceName == null || deviceName.length() == 0) {
					String macAddress = scannedDevice.getAddress();
					if (macAddress.startsWith("FC:D6:BD")) {
						deviceName = generateAndroid13NullDeviceName(macAddress);
						logger.info("Device name replaced with " + deviceName);
					} else {
						logger.info("Not a Bosch device but NULL name and address " + macAddress);
					}
				}
			}
			if (deviceName != null) {
				String message = "BT scanned device available: " + deviceName + " " + scannedDevice.getAddress();
				logger.info(message);
				Boolean isSupportedName = checkIfSupportedDevice(deviceName);
				// With no fleet list, the name check alone decides; with a fleet list, the address
				// must also be in fleetDevicesAndroidMacAddress. For example, TEP_AB3 for a TEP
				// user is accepted when the fleet list is empty and rejected when its address is
				// missing from a non-empty list.
				if (devicePref.fleetDevices().get().isEmpty() && isSupportedName) {
					//Is a supported device and there is no fleet device list
					supported = true;
				} else if (!devicePref.fleetDevices().get().isEmpty() && isSupportedName && devicePref.fleetDevicesAndroidMacAddress().get().contains(scannedDevice.getAddress())) {
					//Is a supported device and its address is on the fleet device list
					supported = true;
				}
			} else {
				logger.debug("BT scanned device has NULL name and address " + scannedDevice.getAddress());
			}
			if (supported) {
				// contains uses BluetoothDevice.equals, which compares addresses, so repeated
				// advertisements from one device are added once.
				if (!devices.isEmpty() && devices.contains(scannedDevice)) {
					alreadyOnTheList = true;
				}
				if (!alreadyOnTheList) {
					devices.add(scannedDevice);
					//Now create this string
					String deviceEntry = deviceName + "\n" + scannedDevice.getAddress();
					devicesStr.add(deviceEntry);
					String listMessage = "BT scanned device added: " + deviceEntry;
					logger.info(listMessage);
					// The first accepted device builds the adapter from a copy of devicesStr;
					// later devices are appended one by one.
					if (!adapterExists) {
						//Create an adapter for devicesStr and assign it to the listview
						adapter = new TextColourArrayAdapter(AvailableDevicesFragment.this, getContext(), android.R.layout.simple_list_item_checked, new ArrayList<>(devicesStr));
						pairedDevicesLV.setAdapter(adapter);
						adapterExists = true;
					} else {
						//Just add this devices
						adapter.add(deviceEntry);
					}
					suitableBTDevices++;
				}
			}
		}

		@Override
		public void onScanFailed(int errorCode) {
			super.onScanFailed(errorCode);
			// Failures are only logged and bleScanActive stays true, so the next refresh calls
			// stopBleScan first.
			logger.error("Scan failed errorCode: " + errorCode);
		}
	};

	/**
	 * Scans only when Bluetooth is present and switched on; otherwise it only logs and posts no
	 * stop timer. Any earlier stop timer is removed, so the new scan runs the full 120 s before it
	 * is stopped and the header cleared.
	 */
	private void startBleScan() {
		if (bleAdapter != null && bleAdapter.isEnabled()) {
			bleAdapter.getBluetoothLeScanner().startScan(getEmptyScanFilters(),
					new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_POWER).build(),
					bleScanCallback);
			bleScanActive = true;
			logger.info("Start scan for devices success");
			bleScanStopHandler.removeCallbacksAndMessages(null);
			Runnable myRunnable = () -> {
				stopBleScan();
				if (scanningHeader != null) {
					scanningHeader.setText("");
				}
			};
			bleScanStopHandler.postDelayed(myRunnable, BLE_SCAN_TIMEOUT_DURATION);
			swipeRefreshLayout.setRefreshing(false);
		} else {
			logger.info("Bluetooth not activated or not available");
		}
	}

	/**
	 * Returns one ScanFilter with no criteria set. It matches every result, so all filtering
	 * happens in onScanResult.
	 */
	private List<ScanFilter> getEmptyScanFilters() {
		List<ScanFilter> filters = new ArrayList<>();
		ScanFilter.Builder builder = new ScanFilter.Builder();
		builder.setDeviceName(null);
		filters.add(builder.build());
		return filters;
	}

	/**
	 * getBluetoothLeScanner returns null while Bluetooth is off, and the stop is then skipped; the
	 * flag is cleared in either case.
	 */
	private void stopBleScan() {
		BluetoothLeScanner scanner = bleAdapter.getBluetoothLeScanner();
		if (scanner != null) {
			scanner.stopScan(bleScanCallback);
		}
		logger.info("Stop scan for devices");
		bleScanActive = false;
	}

	protected Handler connectionTimeoutHandler = new Handler();
	/**
	 * Fires 120 s after connectToDevice unless removed. It marks the attempt as timed out, cancels
	 * background work tagged CONNECTION_THREAD and passes control to deviceConnectionTimeout.
	 */
	protected Runnable connectionTimeoutRunnable = () -> {
		connectTimedOut = true;
		BackgroundExecutor.cancelAll(CONNECTION_THREAD, true);
		deviceConnectionTimeout("Connection timed out");
	};

	// Handles a connection timeout, retrying until the attempt limit is reached
	private void deviceConnectionTimeout(String reason) {
		// When the attempt is marked as timed out, it resets the counter and shows the rescan
		// dialog. Otherwise it follows the retry rules of onDeviceConnectionFailed: up to
		// MAX_CONNECT_ATTEMPTS counted failures, set-up finished if known devices exist, or else a
		// one-second wait and another connect.
		logger.error(String.format("Timed out connecting to the device"));
		connectFailureCount++;
		logger.debug("Checking re-try on timeout " + connectFailureCount + " " + connectTimedOut);
		if(connectTimedOut) {
			connectFailureCount = 0;
			devicePref.sdkBluetoothMacAddressUpdated().put(false);
			connectionTimeoutHandler.removeCallbacks(connectionTimeoutRunnable);
			stopDevice();
			buildFailedDialog("The device failed to connect.\nPlease ensure that the device is powered and that you are in range of the device. Then press OK to re-try.", true);
		} else {
			if (connectFailureCount >= MAX_CONNECT_ATTEMPTS) {
				logger.error("Final timeout so giving up");
				connectFailureCount = 0;
				devicePref.sdkBluetoothMacAddressUpdated().put(false);
				connectionTimeoutHandler.removeCallbacks(connectionTimeoutRunnable);
				stopDevice();
				buildFailedDialog("The device failed to connect.\nPlease ensure that the device is powered and that you are in range of the device. Then press OK to re-try.", true);
			} else {
				logger.info("Trying to connect to the device again. Re-try attempt: " + connectFailureCount);
				if (devicePref.thereAreKnownDevices().get()) {
					logger.info("There is already something on the known list so set-up done");
					devicePref.edit().attemptingToConnectToDevice().put(false).apply();
					connectionTimeoutHandler.removeCallbacks(connectionTimeoutRunnable);
					stopDevice();
					buildOdometerInputDialog();
				} else {
					logger.info("Nothing on known list");
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						//Ignore
					}
					allyDevice.connect();
				}
			}
		}
	}
	// A method override to notify us that the device could not be connected
	@Override
	public void onDeviceConnectionFailed(String reason) {
		// Each failure adds one to connectFailureCount, and failures are ignored after a timeout.
		// Example: failures 1 to 99 each retry; the 100th resets the count, clears the
		// address-updated flag and shows the rescan dialog.
		logger.error(String.format("Failed to connect to the device: %s", reason));
		connectFailureCount++;
		logger.debug("Checking re-try on failure " + connectFailureCount + " " + connectTimedOut);
		if(!connectTimedOut) {
			if (connectFailureCount < MAX_CONNECT_ATTEMPTS) {
				logger.info("Trying to connect to the device again. Re-try attempt: " + connectFailureCount);
				// If a known device is already recorded, set-up counts as done: the attempt is
				// abandoned and the odometer dialog opens.
				if (devicePref.thereAreKnownDevices().get()) {
					logger.info("There is already something on the known list so set-up done");
					devicePref.edit().attemptingToConnectToDevice().put(false).apply();
					connectionTimeoutHandler.removeCallbacks(connectionTimeoutRunnable);
					stopDevice();
					buildOdometerInputDialog();
				} else {
					logger.info("Nothing on known list");
					try {
						// Waits one second between attempts, then reconnects with the same device
						// object.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						//Ignore
					}
					logger.info("Trying another connect");
					allyDevice.connect();
				}
			} else {
				connectFailureCount = 0;
				devicePref.sdkBluetoothMacAddressUpdated().put(false);
				logger.error("Final failure so giving up");
				connectionTimeoutHandler.removeCallbacks(connectionTimeoutRunnable);
				stopDevice();
				buildFailedDialog("The device failed to connect.\nPlease ensure that the device is powered and that you are in range of the device. Then press OK to re-try.", true);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes everything this screen started: the progress dialog, the timeout, the device
		// callback and connection, the BLE scan, the lists and the persisted attempting flag.
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
		connectionTimeoutHandler.removeCallbacks(connectionTimeoutRunnable);
		stopDevice();
        if(bleScanActive) {
            stopBleScan();
        }
		if (!devicesStr.isEmpty()) {
			devicesStr.clear();
		}
		if (!devices.isEmpty()) {
			devices.clear();
		}
		devicePref.edit().attemptingToConnectToDevice().put(false).apply();
	}

	// A method override to notify us that the device has connected
	@Override
	public void onDeviceConnected() {
		logger.info("Device is connected in available devices");
		handleConnectedDevice();
	}

	// Called when the device is already connected; handled the same way as a new connection
	@Override
	public void onDeviceAlreadyConnected() {
		logger.warn("Device is already connected");
		handleConnectedDevice();
	}

	private void handleConnectedDevice() {
		// The connection is only a test, so the flag and timer are cleared, the device is
		// disconnected and the odometer dialog follows. Removing the timer before stopDevice keeps
		// it from firing a failure dialog later.
		devicePref.edit().attemptingToConnectToDevice().put(false).apply();
		connectionTimeoutHandler.removeCallbacks(connectionTimeoutRunnable);
		logger.info("Attempting to handle connection success");
		stopDevice();
		logger.info("Build odometer input dialogue");
		buildOdometerInputDialog();
	}

	private void stopDevice() {
		// Does nothing until connectToDevice has created a device. Otherwise it detaches this
		// fragment as the listener, then disconnects and stops the device's own scan.
		if (allyDevice != null) {
			logger.info("stopDevice called");
			allyDevice.removeCallback(this);
			allyDevice.disconnect();
            allyDevice.deviceStopScan();
			logger.info("stopDevice completed");
		}
	}

	// Check that the device is of the type the user has selected
	private Boolean checkIfSupportedDevice(String deviceName) {
		logger.info("Cheecking " + deviceName + " where user selected TEP " + devicePref.userSelectDeviceIsTEP().get());
		// && binds tighter than ||. A device must be selected, and then either the name contains
		// TEP with TEP selected, or it contains ABU with TEP not selected. For example, "TEP_AB3"
		// passes only for a TEP user.
		return devicePref.userHasSelectedDevice().get() && (deviceName.contains("TEP") && devicePref.userSelectDeviceIsTEP().get() || deviceName.contains("ABU") && !devicePref.userSelectDeviceIsTEP().get());
	}

	private String generateAndroid13NullDeviceName(String macAddress) {
		// Builds "TEP_" plus the address's last three hex digits minus one. Example:
		// FC:D6:BD:12:3A:B4 becomes FCD6BD123AB4, then AB4 = 2740, minus one is 2739 = AB3, giving
		// TEP_AB3. An address that is not 12 characters once the colons are removed returns plain
		// TEP_.
		logger.info("Try generate an Android 13 device name from " + macAddress);
		macAddress = macAddress.replace(":", "");
		int macStringLength = macAddress.length();
		if (macStringLength != 12) {
			logger.info("Cannot generate Android 13 BLE device name as MAC address not suitable " + macStringLength);
		} else {
			// Characters 9 to 11 of the colon-free string are its last three hex digits; parseInt
			// with radix 16 throws on non-hex input.
			int partialMacInt = Integer.parseInt(macAddress.substring(9, 12), 16);
			int lastThreeDigitsDeviceMinusOne = partialMacInt - 1;
			// Only 000 goes negative; it wraps to 4095, which is FFF, so an address ending
			// ...:30:00 gives TEP_FFF.
			if (lastThreeDigitsDeviceMinusOne < 0) {
				lastThreeDigitsDeviceMinusOne = 4095;
			}
			String lastThreeDigitsDeviceMinusOneHex = String.format("%03X", lastThreeDigitsDeviceMinusOne);
			String deviceName = "TEP_" + lastThreeDigitsDeviceMinusOneHex;
			logger.info("Returning device name " + deviceName);
			return deviceName;
		}
		return "TEP_";
	}

	// Asks the user to enter their vehicle's current odometer value
	protected void buildOdometerInputDialog() {
		try {
			// Marks a device as selected before the dialog is built. The entry is multiplied by
			// 1000 and stored as metres, so 12345 becomes 12345000. Empty or non-numeric text
			// becomes 0 and shows the invalid-reading dialog, whose button reopens this one.
			devicePref.edit().deviceSelected().put(true).apply();
			final EditText odometerInput = new EditText(getActivity());
			odometerInput.setInputType(InputType.TYPE_CLASS_NUMBER);
			odometerInput.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			AlertDialog.Builder confirmDialogBuilder = new AlertDialog.Builder(getActivity());
			confirmDialogBuilder.setPositiveButton("Confirm", (dialog, which) -> {
				long odometerInputValue;
				try {
					odometerInputValue = Long.valueOf(odometerInput.getText().toString()) * 1000;
				} catch (NumberFormatException e) {
					// Empty or unreadable input is treated as an invalid reading
					odometerInputValue = 0;
				}
				if (odometerInputValue > 0) {
					try {
						logger.info("Odometer at time of registration: " + odometerInputValue + " Meters");
						// Saves the reading with REGISTRATION as its source and flags an odometer
						// update. It then stops DeviceService if running and starts the splash
						// screen, and finishAffinity closes this task's activities.
						settingsPref.edit().odometerInMeters().put(odometerInputValue).odometerSaveLocation().put(OdometerSaveLocation.REGISTRATION.name()).apply();
						devicePref.edit().odometerUpdateRequired().put(true).apply();
						if (DeviceService.Companion.isRunning()) {
							DeviceService_.intent(getContext()).stop();
						}
						dialog.dismiss();
						AllySplashScreen_.intent(getContext()).start();
						//Finish here as we are now running
						getActivity().finishAffinity();
					} catch (Exception e) {
						logger.error("Failed to start SolronoEntry", e);
					}
				} else {
					dialog.dismiss();
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
					alertDialogBuilder.setMessage("The entered odometer reading must be a positive value.")
							.setTitle("Invalid Odometer Reading")
							.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									buildOdometerInputDialog();
								}
							});
					alertDialogBuilder.setCancelable(false);
					alertDialogBuilder.create().show();
				}
			});
			// Cancel also closes every activity in the task without saving a reading.
			confirmDialogBuilder.setNegativeButton("Cancel", (dialog, which) -> {
				dialog.dismiss();
				getActivity().finishAffinity();
			});
			confirmDialogBuilder.setCancelable(false);
			confirmDialogBuilder.setView(odometerInput);
			confirmDialogBuilder.setTitle("Odometer Input");
			confirmDialogBuilder.setMessage("Please tap directly below and enter your vehicle's current odometer value");
			// Dismissed here because this dialog can follow a successful connect, the known-device
			// shortcut or the debug No answer, any of which may leave the progress dialog showing.
			if (progress != null && progress.isShowing()) {
				progress.dismiss();
			}
			confirmDialogBuilder.create().show();
		} catch (Exception e) {
			logger.error("Error showing dialog", e);
		}

	}

	@Override
	public void onCriticalDeviceError(String error) {
		logger.error(String.format("Failed to connect to the device, critical error occurred: %s", error));
		// A critical error removes the timer and stops the device; the dialog offers no rescan.
		connectionTimeoutHandler.removeCallbacks(connectionTimeoutRunnable);
		stopDevice();
		buildFailedDialog("An error occurred while trying to connect to the device.\nPlease restart the application and try again.", false);
	}

	@Override
	public void onDeviceDisconnected(String reason) {
		// Disconnects are only logged, since handleConnectedDevice disconnects on purpose after a
		// successful test.
		logger.info("Device disconnected");
	}

	@Override
	public void onVinAvailable(String vin, String source, String details) {
		// Sends the VIN through the client asynchronously; only the outcome is logged.
		clientManager.solronoClient().vinEvent(vin, source, details).enqueue(loggingCallback("VIN event"));
	}

	@Override
	public void onDtcEvent(String dtc, String source, String details) {
		clientManager.solronoClient().dtcEvent(dtc, source, details).enqueue(loggingCallback("DTC event"));
	}

	@Override
	public void onVehicleCrashEvent(String vin, String source, double latitude, double longitude, int speed, int heading, String firstDetail, String secondDetail, int thirdDetail, boolean flag, int fourthDetail) {
		// Crash details are passed through unchanged, in the same order.
		clientManager.solronoClient().crashEvent(vin, source, latitude, longitude, speed, heading, firstDetail, secondDetail, thirdDetail, flag, fourthDetail).enqueue(loggingCallback("Crash event"));
	}

	// The event reports are sent in the background and only their outcome is logged
	private <T> Callback<T> loggingCallback(final String event) {
		// Retrofit calls onResponse for any HTTP reply, error statuses included, so the logged
		// code may be a failure status; onFailure covers network errors and similar failures.
		return new Callback<T>() {
			@Override
			public void onResponse(Call<T> call, Response<T> response) {
				logger.info(event + " sent, response code " + response.code());
			}

			@Override
			public void onFailure(Call<T> call, Throwable t) {
				logger.error(event + " failed: " + t.getMessage());
			}
		};
	}

	@Override
	public void onDeviceConnectionTimeout() {
		// Only logged; the fragment's own timer handles timeouts.
		logger.info("Device connection timeout");
	}
}
