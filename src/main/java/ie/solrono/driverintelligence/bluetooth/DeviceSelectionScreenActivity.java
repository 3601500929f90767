/*
 * Hosts the device selection pager and requires Bluetooth to be on before the pager gets its
 * pages. init() clears the stored device choice and checks the adapter. With Bluetooth enabled it
 * installs the two-page adapter with swiping turned off. Otherwise it shows a dialog that asks the
 * system to enable Bluetooth, and onActivityResult repeats the check. mPager must be bound before
 * init() runs, because the check uses it.
 */
package ie.solrono.driverintelligence.bluetooth;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import ie.solrono.driverintelligence.BaseActivity;
import ie.solrono.driverintelligence.pagers.CustomViewPager;
import ie.solrono.driverintelligencelogger.Logger;
import ie.solrono.driverintelligencelogger.LoggerFactory;
import ie.solrono.preferences.DevicePref_;
import ie.solrono.preferences.SettingsPref_;

public class DeviceSelectionScreenActivity extends BaseActivity
{
    private static final int REQUEST_ENABLE_BT = 1;
    protected SettingsPref_ settingsPref;

    protected DevicePref_ devicePref_;

    protected CustomViewPager      mPager;
    private static Logger logger = LoggerFactory.getLogger(DeviceSelectionScreenActivity.class);

    private AvailableDevicesScreenAdapter availableDevicesScreenAdapter;

    /**
     * Resetting userHasSelectedDevice means a choice is recorded only when the user taps one on
     * the info page during this visit.
     */
    public void init() {
        settingsPref = new SettingsPref_(this);
        devicePref_ = new DevicePref_(this);
        devicePref_.userHasSelectedDevice().put(false);

        try {
            checkBluetoothEnabled();
        } catch (BluetoothNotSupportedException e) {

            // With no adapter the pager never receives a page adapter, so this toast is the only
            // feedback the user gets.
            Toast.makeText(getApplicationContext(), "Bluetooth is not supported on this device", Toast.LENGTH_LONG).show();
            logger.error("Bluetooth is not supported on this device");
        }
    }
    /**
     * Page 0 is device info and page 1 is available devices; fragments call this because swiping
     * is disabled.
     */
    public void setCurrentItem(int item, boolean smoothScroll)
    {
        mPager.setCurrentItem(item, smoothScroll);
    }


    @Override
    public void onBackPressed()
    {
        // Back closes this screen directly instead of stepping back a page.
        finish();
    }



    private void checkBluetoothEnabled() throws BluetoothNotSupportedException {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (mBluetoothAdapter == null) {
            throw new BluetoothNotSupportedException ("Bluetooth is not supported on this device");
        }

        if (mBluetoothAdapter.isEnabled()) {
            logger.info("Bluetooth is enabled.");
            availableDevicesScreenAdapter = new AvailableDevicesScreenAdapter(getSupportFragmentManager(), devicePref_);
            mPager.setAdapter(availableDevicesScreenAdapter);

            // With paging disabled, pages change only through setCurrentItem.
            mPager.setPagingEnabled(false);
        } else {
            logger.info("Bluetooth is not enabled");
            // The request code links the result of the system enable prompt back to
            // onActivityResult.
            displayInfoDialogForEnablingSetting("Bluetooth is needed in order for the device to work", new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The result code is not checked; the check simply runs again. If the user declined,
        // Bluetooth is still off and the enable dialog appears once more.
        if (requestCode == REQUEST_ENABLE_BT)
        {
            try {
                checkBluetoothEnabled();
            } catch (BluetoothNotSupportedException e) {
                logger.error("Bluetooth is not supported on this device");
            }
        }

    }

    protected void displayInfoDialogForEnablingSetting(String message, final Intent intent, final int requestcode)
    {
        try
        {
            AlertDialog.Builder b = new AlertDialog.Builder(this);
            b.setMessage(message).setPositiveButton("Enable", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.dismiss();
                        startActivityForResult(intent, requestcode);
                    }
                }
            ).setNegativeButton("Exit", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.dismiss();
                        //Close this screen
                        finishAffinity();
                    }
                }
            );
            // The dialog is not cancelable, so back or a tap outside it cannot close it; the user
            // must choose Enable or Exit.
            b.setCancelable(false);
            AlertDialog alert = b.create();
            alert.show();
        }
        catch(Exception e)
        {
            // Any failure while building or showing the dialog is logged and not rethrown, which
            // leaves the screen without the prompt.
            logger.error("Error showing dialog",e );
        }
    }

}
