/*
 * Lets the user pick one device type from a checked list and go on to the device selection screen.
 * At startup, afterViews fills the list from every DeviceType value whose name contains neither
 * "DUMMY" nor "TEST", and it pre-checks the saved type when the preferences mark a device as
 * selected. The Next button writes the checked name to DevicePref_ and starts the next screen.
 * afterViews expects deviceTypeListView and nextScreenButton to be bound already, which the
 * subclass does before calling it.
 */
package ie.solrono.driverintelligence.debug;

import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import telvetra.ie.devices.DeviceType;

import ie.solrono.driverintelligence.bluetooth.DeviceSelectionScreenActivity_;
import ie.solrono.driverintelligencelogger.Logger;
import ie.solrono.driverintelligencelogger.LoggerFactory;
import ie.solrono.preferences.DevicePref_;

import java.util.ArrayList;
import java.util.List;

public class DeviceTypeSelectionActivity extends AppCompatActivity {

    private static final Logger logger = LoggerFactory.getLogger(DeviceTypeSelectionActivity.class);

    private List<String> listValues;

    protected ListView deviceTypeListView;

    protected Button nextScreenButton;

    protected DevicePref_ devicePref_;

    /**
     * Runs only after both view fields are set; it dereferences them right away, so calling it
     * earlier would throw a NullPointerException.
     */
    protected void afterViews() {
        devicePref_ = new DevicePref_(this);
        listValues = new ArrayList<>();

        // The list order follows the enum's declaration order, so list positions map back to names
        // through listValues.
        for (DeviceType deviceType : DeviceType.values()) {
            if (!deviceType.name().contains("DUMMY") && !deviceType.name().contains("TEST")) {
                listValues.add(deviceType.name());
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getApplicationContext(),
                android.R.layout.simple_list_item_checked,
                listValues);
        deviceTypeListView.setAdapter(adapter);

        // The saved name goes through valueOf and back to name() before the index lookup, so a
        // stored name that is not a DeviceType constant throws IllegalArgumentException here.
        if (devicePref_.deviceSelected().get()) {
            DeviceType deviceType = DeviceType.valueOf(devicePref_.deviceTypeName().get());
            deviceTypeListView.setItemChecked(listValues.indexOf(deviceType.name()), true);
        }

        nextScreenButton.setOnClickListener(view -> {
            // ListView reports -1 when nothing is checked, so that case falls to the toast instead
            // of indexing listValues.
            if (deviceTypeListView.getCheckedItemPosition() >= 0) {
                DeviceType deviceType = DeviceType.valueOf(listValues.get(deviceTypeListView.getCheckedItemPosition()));
                logger.info("Selected device type: " + deviceType.name());
                // apply() writes the preference without waiting for it to finish, so the next
                // screen starts without blocking on storage.
                devicePref_.edit().deviceTypeName().put(deviceType.name()).apply();
                DeviceSelectionScreenActivity_.intent(DeviceTypeSelectionActivity.this).start();
                // finishAffinity closes this activity and the ones below it in the task, so Back
                // from the next screen does not return here.
                finishAffinity();
            } else {
                Toast toast = Toast.makeText(getApplicationContext(), "You must select 1 device type", Toast.LENGTH_LONG);
                toast.show();
            }

        });
    }
}
