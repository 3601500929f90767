package ie.solrono.driverintelligence.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import ie.solrono.driverintelligence.R;
import ie.solrono.driverintelligence.StubDriver;
import ie.solrono.preferences.DevicePref_;

@RunWith(RobolectricTestRunner.class)
public class DeviceSelectionScreenActivityTest {

    @Test
    public void choosingTepListsTheScannedTagsAndKeepsTheOneTicked() throws Exception {
        new StubDriver("SCRDEVSEL1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.enable();
        DeviceSelectionScreenActivity_ selection = Robolectric.buildActivity(DeviceSelectionScreenActivity_.class).setup().get();
        ViewPager pager = selection.findViewById(R.id.pager);
        ShadowLooper.idleMainLooper();

        selection.findViewById(R.id.TEPSelectButton).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, pager.getCurrentItem());
        DevicePref_ devicePref = new DevicePref_(selection);
        assertTrue(devicePref.userSelectDeviceIsTEP().get());

        BluetoothDevice tag = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(tag).setName("TEP-120 7");
        BluetoothDevice other = adapter.getRemoteDevice("00:11:22:33:44:66");
        shadowOf(other).setName("Headphones");
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(0, new ScanResult(other, null, -60, 0));
            callback.onScanResult(0, new ScanResult(tag, null, -50, 0));
        }
        ListView list = selection.findViewById(R.id.DevicesLV);
        assertEquals(1, list.getCount());
        assertEquals("TEP-120 7\n00:11:22:33:44:55", list.getItemAtPosition(0));

        list.setItemChecked(0, true);
        ((TextView) selection.findViewById(R.id.deviceSelectionConnectionBtn)).performClick();
        assertEquals("TEP-120 7", devicePref.bluetoothDeviceName().get());
        assertEquals("00:11:22:33:44:55", devicePref.bluetoothDeviceAddress().get());
        assertEquals("TEP_120", devicePref.deviceTypeName().get());
    }
}
