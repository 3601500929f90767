package ie.solrono.driverintelligence.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;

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
    public void choosingTepMovesOnToTheScanList() throws Exception {
        new StubDriver("SCRDEVSEL1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        BluetoothAdapter.getDefaultAdapter().enable();
        DeviceSelectionScreenActivity_ selection = Robolectric.buildActivity(DeviceSelectionScreenActivity_.class).setup().get();
        ViewPager pager = selection.findViewById(R.id.pager);
        ShadowLooper.idleMainLooper();

        selection.findViewById(R.id.TEPSelectButton).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(1, pager.getCurrentItem());
        DevicePref_ devicePref = new DevicePref_(selection);
        assertTrue(devicePref.userSelectDeviceIsTEP().get());
        assertTrue(devicePref.userHasSelectedDevice().get());
    }
}
