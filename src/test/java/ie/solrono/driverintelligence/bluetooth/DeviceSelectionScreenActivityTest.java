/*
 * Drives the device selection screen. A StubDriver registers with the StubServer and seeds the
 * preferences; the test then clears deviceSelected, grants Bluetooth scan and connect and fine
 * location, enables the adapter and opens the screen. chooseAndConnect presses a device-type
 * button, feeds shadow LE scan results, and ticks and connects the single listed device. The tests
 * then check the stored DevicePref_ values and the dialog the connection leads to.
 * SdkMessages.resetSdk runs before and after each test so SDK state does not carry from one test
 * to the next.
 */
package ie.solrono.driverintelligence.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.bosch.phyd.sdk.SdkMessages;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import ie.solrono.driverintelligence.AllySplashScreen_;
import ie.solrono.driverintelligence.R;
import ie.solrono.driverintelligence.StubDriver;
import ie.solrono.preferences.DevicePref_;
import ie.solrono.preferences.SettingsPref_;

@RunWith(RobolectricTestRunner.class)
public class DeviceSelectionScreenActivityTest {

    private BluetoothAdapter adapter;
    private DeviceSelectionScreenActivity_ selection;
    private DevicePref_ devicePref;

    @Before
    public void openScreen() throws Exception {
        SdkMessages.resetSdk();
        // The constructor registers "SCRDEVSEL1" and writes registered preferences, including
        // deviceSelected true, which the next line sets back to false.
        new StubDriver("SCRDEVSEL1");
        // just registered (registration stores TEP_120), no device chosen yet
        new DevicePref_(RuntimeEnvironment.getApplication()).edit().deviceSelected().put(false).apply();
        // Granted before the activity is built, so the screen can scan without asking for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.enable();
        selection = Robolectric.buildActivity(DeviceSelectionScreenActivity_.class).setup().get();
        // Built from the activity's context, it reads the same stored values the screen writes.
        devicePref = new DevicePref_(selection);
        ShadowLooper.idleMainLooper();
    }

    @After
    public void resetSdk() {
        SdkMessages.resetSdk();
    }

    /** Chooses TEP or ABU on page 0, the scanner reports the devices, and the one named `tick` is ticked and connected. */
    private void chooseAndConnect(int typeButton, String tick, String... named) {
        // Page 0 holds the type buttons; a press must move the pager to page 1, the device list.
        selection.findViewById(typeButton).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, ((ViewPager) selection.findViewById(R.id.pager)).getCurrentItem());
        for (int i = 0; i < named.length; i++) {
            // Addresses end in the name's index: 50, 51, 52. In the TEP test "TEP-120 7" is at
            // index 1, giving 00:11:22:33:44:51 as that test expects.
            BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:5" + i);
            shadowOf(device).setName(named[i]);
            ScanResult result = new ScanResult(device, null, -50, 0);
            // advertised from now on: each scan that starts sees it
            shadowOf(adapter.getBluetoothLeScanner()).addScanResult(result);
            for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
                callback.onScanResult(0, result);
            }
        }
        ListView list = selection.findViewById(R.id.DevicesLV);
        // Three names are reported but exactly one may be listed: the screen must show only the
        // device matching the chosen type.
        assertEquals(1, list.getCount());
        // A list entry is the name, a newline, then the address.
        String entry = tick + "\n00:11:22:33:44:5" + java.util.Arrays.asList(named).indexOf(tick);
        assertEquals(entry, list.getItemAtPosition(0));
        list.setItemChecked(0, true);
        selection.findViewById(R.id.deviceSelectionConnectionBtn).performClick();
    }

    private static AlertDialog awaitDialog(String title) throws InterruptedException {
        // The title check picks out the wanted dialog among others that may show first; waitFor
        // idles the looper up to 500 times with 20 ms pauses.
        StubDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()).equals(title));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void abuChoiceConnectsAndCompletesSetup() throws Exception {
        chooseAndConnect(R.id.ABUSelectButton, "ABU 12", "TEP-120 7", "ABU 12", "Headphones");
        // Choosing ABU stores the type name "GENERIC_BLE" in place of the registration's TEP_120.
        assertEquals("GENERIC_BLE", devicePref.deviceTypeName().get());

        AlertDialog odometer = awaitDialog("Odometer Input");
        assertTrue(devicePref.deviceSelected().get());
        ((EditText) shadowOf(odometer).getView()).setText("12345");
        odometer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The entered 12345 is stored as 12345000 m, so the odometer input is taken in kilometres
        // and multiplied by 1000.
        assertEquals(12345000L, (long) new SettingsPref_(selection).odometerInMeters().get());
        // Once the odometer is saved, the screen starts the splash again.
        assertEquals(AllySplashScreen_.class.getName(),
                shadowOf(selection).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tepChoiceReachesTheLicenceRefusal() throws Exception {
        chooseAndConnect(R.id.TEPSelectButton, "TEP-120 7", "Headphones", "TEP-120 7", "ABU 12");
        assertEquals("TEP-120 7", devicePref.bluetoothDeviceName().get());
        assertEquals("00:11:22:33:44:51", devicePref.bluetoothDeviceAddress().get());
        assertEquals("TEP_120", devicePref.deviceTypeName().get());

        // For a TEP device the connection goes on into the SDK; the test waits for a dialog whose
        // message starts "An error occurred".
        StubDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith("An error occurred"));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
