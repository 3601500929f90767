/*
 * Shows a pairing information page whose Next button moves the hosting pager to the available
 * devices page.
 */
package ie.solrono.driverintelligence.bluetooth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import ie.solrono.driverintelligence.R;
import ie.solrono.driverintelligencelogger.Logger;
import ie.solrono.driverintelligencelogger.LoggerFactory;

public class DeviceSelectionInfoFragment extends Fragment
{
    private static final Logger logger = LoggerFactory.getLogger(DeviceSelectionInfoFragment.class);

    public DeviceSelectionInfoFragment()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View rootView = inflater.inflate(R.layout.pairing_info_fragment, container, false);
        rootView.setVisibility(View.VISIBLE);
        // Index 1 is the paired devices page of AvailableDevicesScreenAdapter. The cast throws
        // ClassCastException if this fragment is hosted by any activity other than
        // DeviceSelectionScreenActivity.
        rootView.findViewById(R.id.PairingInfoNextBtn).setOnClickListener((v)->
            {
                ((DeviceSelectionScreenActivity)DeviceSelectionInfoFragment.this.getActivity()).setCurrentItem(1, true);
            }
        );
        return rootView;
    }
}
