/*
 * Supplies the two pages of the device selection pager: page 0 is a device info screen and page 1
 * is the list of available devices. The device type stored in preferences is read again on every
 * getItem call.
 */
package ie.solrono.driverintelligence.bluetooth;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import telvetra.ie.devices.DeviceType;

import ie.solrono.preferences.DevicePref_;

public class AvailableDevicesScreenAdapter  extends FragmentPagerAdapter
{
    private static final int NUMBER_SCREENS = 2;

    public static final int PAIRING_INFO_SCREEN_INDEX   = 0;
    public static final int PAIRED_DEVICES_SCREEN_INDEX = 1;

    private final DevicePref_ devicePref_;

    public AvailableDevicesScreenAdapter(FragmentManager fm, DevicePref_ devicePref_)
    {
        super(fm);
        this.devicePref_ = devicePref_;
    }

    @Override
    public Fragment getItem(int position)
    {
        // valueOf throws if the stored name matches no DeviceType constant, and this lookup runs
        // for both pages.
        final DeviceType deviceType = DeviceType.valueOf(devicePref_.deviceTypeName().get());
        if (position == PAIRING_INFO_SCREEN_INDEX)
        {
            switch (deviceType)
            {
                // Every device type maps to the same TEP info screen.
                default:
                    return Tep120InfoFragment_.builder().build();
            }
        }
        // Any position other than 0, which in a two-page pager means 1, gets the available devices
        // list.
        return AvailableDevicesFragment_.builder().build();
    }

    @Override
    public int getCount()
    {
        return NUMBER_SCREENS;
    }
}
