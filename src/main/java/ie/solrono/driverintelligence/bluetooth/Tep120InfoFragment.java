/*
 * Shows the device choice page, which has a TEP button and an ABU button. Each button records the
 * choice in DevicePref_, setting userSelectDeviceIsTEP to true or false and userHasSelectedDevice
 * to true, and then moves the hosting pager to page 1.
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
import ie.solrono.preferences.DevicePref_;

public class Tep120InfoFragment extends Fragment
{
    private static final Logger logger = LoggerFactory.getLogger(Tep120InfoFragment.class);

    protected DevicePref_ devicePref_;

    public Tep120InfoFragment()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The preferences object is created each time the view is created, from the fragment's
        // context, and the click handlers below use it.
        devicePref_ = new DevicePref_(getContext());
        final View rootView = inflater.inflate(R.layout.device_info_fragment, container, false);
        rootView.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.TEPSelectButton).setOnClickListener((v)->
            {
                logger.info("User selected TEP device");
                // Both flags are written before the page switch, so the choice is already stored
                // when the page changes.
                devicePref_.userSelectDeviceIsTEP().put(true);
                devicePref_.userHasSelectedDevice().put(true);
                ((DeviceSelectionScreenActivity)Tep120InfoFragment.this.getActivity()).setCurrentItem(1, true);
            }
        );

        rootView.findViewById(R.id.ABUSelectButton).setOnClickListener((v)->
            {
                logger.info("User selected ABU device");
                devicePref_.userSelectDeviceIsTEP().put(false);
                devicePref_.userHasSelectedDevice().put(true);
                ((DeviceSelectionScreenActivity)Tep120InfoFragment.this.getActivity()).setCurrentItem(1, true);
            }
        );

        return rootView;
    }
}
