/*
 * Shows the launch screen, gates the app behind a privacy disclosure and runtime permissions, then
 * routes the user to the next screen. Each onResume logs device and time details and either shows
 * the disclosure dialog or requests permissions. Once privacy is accepted, it checks Bluetooth and
 * location and schedules nextNormalFlowRunnable on transitionHandler. A granted permission result
 * restarts this activity as a fresh task so onResume runs again, while a denial shows an
 * indefinite Snackbar that links to the settings screen. onPause dismisses the dialogs and cancels
 * any pending transition, and the debug callbacks switch between that timed transition and a
 * manual continue button.
 */
package ie.solrono.driverintelligence;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.google.android.material.snackbar.Snackbar;

import telvetra.ie.devices.DeviceService;
import telvetra.ie.devices.DeviceService_;

import ie.solrono.common.reporting.data.TripDataProvider;
import ie.solrono.driverintelligence.bluetooth.DeviceSelectionScreenActivity_;
import ie.solrono.driverintelligence.debug.DeviceTypeSelectionActivity_;
import ie.solrono.driverintelligence.registration.RegistrationScreenActivity_;
import ie.solrono.driverintelligencelogger.Logger;
import ie.solrono.driverintelligencelogger.LoggerFactory;
import ie.solrono.preferences.DevicePref_;
import ie.solrono.preferences.UserPref_;
import ie.solrono.util.bluetooth.BluetoothUtil;
import ie.solrono.util.debug.DebugApplicationHelper;
import ie.solrono.util.debug.DebugStatusListener;
import ie.solrono.util.gps.GpsUtil;
import ie.solrono.util.permissions.PermissionsUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Displays the initial splash screen while background tasks and information retrieval takes place.
 */
public class AllySplashScreen extends BaseActivity implements DebugStatusListener {
    /**
     * Tag for the android.util.Log calls in the permission and dialog methods; the rest of the
     * class logs through logger.
     */
    private static final String TAG = "SplashScreenActivity";

    /**
     * Passed to requestPermissions; onRequestPermissionsResult handles only results carrying this
     * code and hands every other code to super.
     */
    private static final int MULTIPLE_PERMISSION_REQUEST_CODE = 12355;
    /**
     * Request codes handed to startActivityForResult when the user taps OK in the Bluetooth or
     * location dialog.
     */
    private static final int REQUEST_ENABLE_BLUETOOTH = 5432;
    private static final int REQUEST_ENABLE_LOCATION = 6783;

    private static Logger logger = LoggerFactory.getLogger(AllySplashScreen.class);

    /**
     * Bound to the main looper in afterInject, so posted transitions run on the UI thread; it must
     * exist before onResume, onPause or the debug callbacks touch it.
     */
    private Handler transitionHandler;

    /**
     * Both preference objects are recreated at the start of every onResume and are null before the
     * first one.
     */
    protected UserPref_ userPref_;

    protected DevicePref_ devicePref_;

    /**
     * mLayoutView, continueBtn and diSplashscreenImage are assigned in
     * AllySplashScreen_.onViewChanged when the layout is set; mLayoutView is the parent view for
     * every Snackbar.
     */
    protected RelativeLayout mLayoutView;

    protected Button continueBtn;

    protected ImageView diSplashscreenImage;

    // Dialog handling attributes
    private Snackbar mSnackbar;

    /**
     * This private field hides BaseActivity's protected mAlertDialog, so inside this class the
     * name refers to the Bluetooth-unavailable dialog that hideDialogs dismisses.
     */
    private AlertDialog mAlertDialog;
    private AlertDialog mEnableBlueToothDialog;
    private AlertDialog mEnableLocationDialog;
    /**
     * The disclosure dialog uses the framework android.app.AlertDialog rather than the appcompat
     * one used for the other dialogs.
     */
    private android.app.AlertDialog mDisclosureDialog;

    /**
     * Passes this activity twice, as the context and as the DebugStatusListener whose
     * onDebugEnabled and onDebugDisabled methods are below.
     */
    private void onDebugClick(View v) {
        DebugApplicationHelper.INSTANCE.click(this, this);
    }

    /**
     * Called from AllySplashScreen_.init_ before super.onCreate, so the handler is ready before
     * any lifecycle callback posts or removes the transition.
     */
    protected void afterInject() {
        transitionHandler = new Handler(this.getMainLooper());
    }

    @Override
    protected void onResume() {
        // Created before anything below reads a preference; onPause and the dialog listeners rely
        // on these values from the most recent resume.
        userPref_ = new UserPref_(this);
        devicePref_ = new DevicePref_(this);

        logger.info("onResume: Splash Screen");

        logger.info("Device Information: " + android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL);
        // The first stamp uses the default time zone and the second is forced to UTC; the offset
        // is the default zone's offset at that instant, in seconds, so a zone one hour ahead of
        // UTC logs 3600.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String formattedDate = sdf.format(new Date());
        logger.info("Current timestamp: " + formattedDate);

        SimpleDateFormat defaultDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        defaultDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date currentDate = new Date();
        String dateInUtc = defaultDateFormat.format(currentDate);
        logger.info("UTC based Timestamp: " + dateInUtc);

        int offsetSeconds = TimeZone.getDefault().getOffset(currentDate.getTime()) / 1000;
        logger.info("UTC offset seconds: " + offsetSeconds);

        // Runs after the logging but before the permission checks; BaseActivity's onResume marks
        // the activity active and notifies the application.
        super.onResume();

        // Check permissions and ask if not granted
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (!PermissionsUtil.INSTANCE.arePermissionsGranted(this)) {
                // If the Snackbar is shown then don't ask again
                if (mSnackbar == null || !mSnackbar.isShown()) {
                    logger.info("Getting permissions");
                    // The disclosure dialog cannot be cancelled, so one of its buttons must be
                    // chosen: Accept stores the flag and requests permissions, and Reject closes
                    // every activity in this task.
                    if (!userPref_.privacyAccepted().get()) {
                        logger.info("Display disclosure information");
                        SpannableString s;
                        // The disclosure text depends on the platform level, with one string for
                        // Android 10 (Q) and later and another for older releases.
                        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                            // Android Q and later data sharing text
                            s = new SpannableString(getResources().getString(R.string.data_sharing_text));
                        } else {
                            // Pre Android Q data sharing text
                            s = new SpannableString(getResources().getString(R.string.data_sharing_preAndroid_q_text));
                        }
                        // Linkify.ALL makes the web addresses, email addresses and phone numbers
                        // in the message clickable.
                        Linkify.addLinks(s, Linkify.ALL);
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                        builder.setMessage(s).setTitle(R.string.data_sharing_title).setPositiveButton("Accept", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                userPref_.privacyAccepted().put(true);
                                requestRequiredPermissions();
                            }
                        }).setNegativeButton("Reject", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                finishAffinity();
                            }
                        });
                        builder.setCancelable(false);
                        mDisclosureDialog = builder.create();
                        mDisclosureDialog.show();
                    } else {
                        requestRequiredPermissions();
                    }
                } else {
                    // Reached when permissions are missing but the Snackbar from an earlier denial
                    // is still showing; no new request is made, and privacyAccepted is stored as
                    // true.
                    userPref_.privacyAccepted().put(true);
                    logger.info("Permissions already granted");
                }
            } else {
                userPref_.privacyAccepted().put(true);
                logger.info("Permissions already granted");
            }
        } else {
            // Below API 23, permissions are granted at install time, so only the privacy flag is
            // set.
            userPref_.privacyAccepted().put(true);
            logger.info("Pre Android M so no permissions required");
        }

        // The button is hidden on every resume; leadToActivity or onDebugEnabled shows it again
        // when debug mode is on.
        showContinueButton(false);

        // Check to see if required technologies are available
        if (userPref_.privacyAccepted().get()) {
            // Everything below runs only once privacy is accepted; while the disclosure dialog is
            // first shown the flag is still false, so nothing here runs until a later resume. When
            // Bluetooth is missing, a non-cancelable dialog is shown and the method returns, so no
            // transition is scheduled.
            if (!BluetoothUtil.INSTANCE.isBluetoothAvailable()) {
                logger.info("Bluetooth is not available");
                showAlertDialog(getString(R.string.bluetooth_unavailable), getString(R.string.bluetooth_unavailable_message),
                        false);
                return;
            }

            // The Bluetooth and location prompts appear only when permissions are granted, and
            // both can open in the same resume; the transition below is still scheduled when
            // either is off.
            if (PermissionsUtil.INSTANCE.arePermissionsGranted(this) && !BluetoothUtil.INSTANCE.isBluetoothEnabled()) {
                logger.info("Bluetooth is not enabled");
                askToEnableBluetooth();
            }

            // Check GPS Status
            if (PermissionsUtil.INSTANCE.arePermissionsGranted(this) && !GpsUtil.INSTANCE.isLocationEnabled(this)) {
                logger.info("Gps is not enabled");
                askToEnableLocation();
            }

            // Memory figures are for logging only, so any exception here is ignored.
            try {
                Runtime rt = Runtime.getRuntime();
                long freeMemory = rt.freeMemory();
                long totalMemory = rt.totalMemory();
                long usedMemory = totalMemory - freeMemory;
                logger.info("Free memory " + freeMemory);
                logger.info("Total memory " + totalMemory);
                logger.info("Used memory " + usedMemory);
            } catch (Exception e) {
                // Do nothing, inconsequential
            }

            // Without permissions no transition is scheduled; in that case
            // onRequestPermissionsResult decides the next step.
            if (PermissionsUtil.INSTANCE.arePermissionsGranted(this)) {
                leadToActivity();
            }
        }
    }

    /**
     * In debug mode the user continues by pressing the button. Otherwise the normal flow runs
     * after 2000 ms when Bluetooth and location are both on, and after 5000 ms when not. If an
     * enable dialog opens a system screen and pauses this activity, onPause cancels the run, and
     * the next resume schedules it again.
     */
    private void leadToActivity() {
        boolean debugModeEnabled = DebugApplicationHelper.INSTANCE.isDebugModeEnabled(this);

        if (debugModeEnabled) {
            showContinueButton(true);
        } else {
            if (BluetoothUtil.INSTANCE.isBluetoothEnabled() && GpsUtil.INSTANCE.isLocationEnabled(this)) {
                transitionHandler.postDelayed(nextNormalFlowRunnable, 2000);
            } else {
                transitionHandler.postDelayed(nextNormalFlowRunnable, 5000);
            }
        }
    }

    /**
     * Follows the same order as the normal flow, except that it opens the debug device type
     * selection instead of device pairing and skips the emergency countdown check. It then
     * finishes the task's activities, just as the normal flow does.
     */
    private void startDebugFlow() {
        if (!userPref_.registered().get()) {
            logger.info("Debug mode enabled, starting registration");
            RegistrationScreenActivity_.intent(this).start();
        } else if (!devicePref_.deviceSelected().get()) {
            logger.info("Debug mode enabled, starting device type selection");
            DeviceTypeSelectionActivity_.intent(this).start();
        } else if (TripDataProvider.Companion.isTripInProgress()) {
            logger.info("Debug mode enabled, Trip detected to be in progress. Starting InTripScreen");
            InTripScreen_.intent(this).start();
        } else {
            logger.info("Debug mode enabled, Starting main activity");

            // The device service is started only when it reports that it is not running; the home
            // screen is opened either way.
            if (!DeviceService.Companion.isRunning()) {
                logger.info("Starting device service");
                DeviceService_.intent(this).start();
            } else {
                logger.info("Device service already running so no need to start it");
            }

            AllyHomeActivity_.intent(this).start();
        }
        // finishAffinity closes this splash screen and any activity below it in the task, so Back
        // does not return here.
        finishAffinity();
    }

    /**
     * Called from AllySplashScreen_.onViewChanged after the views are bound; it currently does
     * nothing.
     */
    protected void afterViews() {

    }

    /**
     * Kept in one field so that removeCallbacks in onPause and onDebugEnabled matches the same
     * instance that postDelayed queued; a new lambda each time would not match.
     */
    private Runnable nextNormalFlowRunnable = () -> startNextNormalFlow();

    /**
     * Branches are checked in priority order. For example, a user who is registered and has a
     * device selected, with the emergency countdown active and a trip in progress, goes to the
     * crash screen, because that check comes before the trip check.
     */
    private void startNextNormalFlow() {
        logger.info("start normal flow");
        // If the user hasn't registered then take user to registration screen
        if (!userPref_.registered().get()) {
            logger.info("Starting registration screen");
            RegistrationScreenActivity_.intent(this).start();

            // If the user has registered but not selected a device then take them to device selection
        } else if (userPref_.registered().get() && !devicePref_.deviceSelected().get()) {
            logger.info("Starting pairing screen");
            DeviceSelectionScreenActivity_.intent(this).start();
        } else if (devicePref_.emergencyCallCountdownActive().get()) {
            logger.info("start vehicle crash screen");
            vehicleCrashActivity_.intent(this).start();
            // has an incomplete trip been detected
        } else if (TripDataProvider.Companion.isTripInProgress()) {
            logger.info("Trip detected to be in progress. Starting InTripScreen");
            InTripScreen_.intent(this).start();
        } else if (userPref_.registered().get() && devicePref_.deviceSelected().get()) {
            logger.info("Starting home screen");

            if (!DeviceService.Companion.isRunning()) {
                logger.info("Starting device service");
                DeviceService_.intent(this).start();
            } else {
                logger.info("Device service already running so no need to start it");
            }

            AllyHomeActivity_.intent(this).start();
        } else {
            logger.info("Invalid options for startup");
        }
        // Runs after every branch, including the one that only logs.
        finishAffinity();
    }

    @Override
    protected void onPause() {
        // Dialogs are dismissed and the pending transition is cancelled before super.onPause, so
        // no screen is launched from the background; BaseActivity then dismisses its own dialogs.
        hideDialogs();
        transitionHandler.removeCallbacks(nextNormalFlowRunnable);
        super.onPause();
    }

    /**
     * The permission list comes from PermissionsUtil, and the system reports the outcome to
     * onRequestPermissionsResult under MULTIPLE_PERMISSION_REQUEST_CODE.
     */
    private void requestRequiredPermissions() {
        ActivityCompat.requestPermissions(this, PermissionsUtil.INSTANCE.getSPermissions(), MULTIPLE_PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The outcome is judged by querying PermissionsUtil again, not by reading grantResults.
        if (requestCode == MULTIPLE_PERMISSION_REQUEST_CODE) {
            Log.i(TAG, "Correct request code");
            if (PermissionsUtil.INSTANCE.arePermissionsGranted(this)) {
                Log.i(TAG, "All permissions granted");
                // If all the permission are granted then restart the application
                if (PermissionsUtil.INSTANCE.arePermissionsGranted(this)) {
                    // NEW_TASK with CLEAR_TASK replaces the current task with a fresh
                    // AllySplashScreen_, so onResume runs again with permissions granted and can
                    // reach leadToActivity.
                    Intent restartAppIntent = new Intent(AllySplashScreen.this, AllySplashScreen_.class);
                    restartAppIntent.putExtra("restart", true);
                    restartAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(restartAppIntent);
                }
            } else {
                // If permission requests are no longer allowed the settings screen has to be used
                if (!PermissionsUtil.INSTANCE.arePermissionRequestsAllowed(this)) {
                    // When PermissionsUtil reports that requests are no longer allowed, only the
                    // settings screen can grant the permissions. The Snackbar is indefinite, and
                    // while it is shown, onResume does not ask again.
                    Log.e(TAG, "Some permission denied - AllyApplication cannot continue");

                    // For Android 11 or higher the link to settings must be clicked to get permissions.
                    if (Build.VERSION.SDK_INT >= 30) {
                        // API 30 (Android 11) and later use the settings message and a Settings
                        // action; older releases use the denied-permission text with an OK action,
                        // and both actions open the permission settings.
                        final Context context = this;
                        mSnackbar = Snackbar.make(mLayoutView, R.string.go_to_permission_settings_android_10, Snackbar.LENGTH_INDEFINITE)
                                .setAction(R.string.settings, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        PermissionsUtil.INSTANCE.startPermissionsSettingActivity(context);
                                    }
                                });
                        //allow multiline text in snackbar
                        TextView tv = (TextView) mSnackbar.getView()
                                .findViewById(com.google.android.material.R.id.snackbar_text);
                        // Allows the long settings message to wrap onto up to six lines in the
                        // Snackbar.
                        tv.setMaxLines(6);
                        mSnackbar.show();
                    } else {
                        // For Android 10 or lower the snackbar action opens the permission settings.
                        mSnackbar = Snackbar.make(mLayoutView, R.string.denied_permission, Snackbar.LENGTH_INDEFINITE)
                                .setAction("OK", view -> PermissionsUtil.INSTANCE.startPermissionsSettingActivity(this));
                        mSnackbar.show();
                    }
                } else {
                    // Requests are still allowed here, but a settings Snackbar is shown anyway,
                    // with the Android 10 wording from API 29.
                    Log.e(TAG, "Some permission denied - AllyApplication cannot continue");

                    // Both branches link to the permission settings, with version specific instructions.
                    if (Build.VERSION.SDK_INT >= 29) {
                        final Context context = this;
                        mSnackbar = Snackbar.make(mLayoutView, R.string.go_to_permission_settings_android_10, Snackbar.LENGTH_INDEFINITE)
                                .setAction(R.string.settings, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        PermissionsUtil.INSTANCE.startPermissionsSettingActivity(context);
                                    }
                                });
                    } else {
                        final Context context = this;
                        mSnackbar = Snackbar.make(mLayoutView, R.string.go_to_permission_settings, Snackbar.LENGTH_INDEFINITE)
                                .setAction(R.string.settings, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        PermissionsUtil.INSTANCE.startPermissionsSettingActivity(context);
                                    }
                                });
                    }
                    //allow multiline text in snackbar
                    TextView tv = (TextView) mSnackbar.getView()
                            .findViewById(com.google.android.material.R.id.snackbar_text);
                    tv.setMaxLines(6);
                    mSnackbar.show();
                }
            }
        } else {
            // Results for other request codes go to the superclass.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Ask user to enable Bluetooth
     */
    private void askToEnableBluetooth() {
        // The dialog cannot be cancelled and has only an OK button, which launches the system
        // Bluetooth enable request; it stays referenced so that hideDialogs can dismiss it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.enable_BLE);
        builder.setMessage(R.string.required_BLE)
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, id) -> {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BLUETOOTH);
                });
        mEnableBlueToothDialog = builder.create();
        mEnableBlueToothDialog.show();
        Log.i(TAG, "Asked to enable Bluetooth");
    }

    /**
     * Ask to enable location
     */
    private void askToEnableLocation() {
        // OK opens the system location source settings; the dialog cannot be cancelled and is
        // dismissed by hideDialogs on pause.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.enable_GPS);
        builder.setMessage(R.string.required_GPS)
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, id) -> {
                    Intent enablePositioning = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(enablePositioning, REQUEST_ENABLE_LOCATION);
                });
        mEnableLocationDialog = builder.create();
        mEnableLocationDialog.show();
        Log.i(TAG, "Asked to enable location");
    }

    /**
     * Show a dialog
     *
     * @param title      title
     * @param message    message
     * @param cancelable whether cancelable
     */
    private void showAlertDialog(String title, String message, boolean cancelable) {
        // The only caller passes cancelable as false, so the dialog closes only through its OK
        // button or through hideDialogs.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton("OK", (dialog, id) -> dialog.dismiss());
        mAlertDialog = builder.create();
        mAlertDialog.show();
    }

    /**
     * Hide Location, Bluetooth and alert dialogs
     */
    private void hideDialogs() {
        // Each dialog is created only when needed, so each one is checked for null and for whether
        // it is showing before being dismissed.
        if (mDisclosureDialog != null && mDisclosureDialog.isShowing()) {
            mDisclosureDialog.dismiss();
        }

        if (mEnableLocationDialog != null && mEnableLocationDialog.isShowing()) {
            mEnableLocationDialog.dismiss();
        }

        if (mEnableBlueToothDialog != null && mEnableBlueToothDialog.isShowing()) {
            mEnableBlueToothDialog.dismiss();
        }

        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
    }

    /**
     * continueBtn must already be bound by onViewChanged. Showing it attaches a listener that
     * starts the debug flow, and GONE removes the button from the layout.
     */
    private void showContinueButton(boolean show) {
        if (show) {
            // Add onclick listener
            continueBtn.setVisibility(View.VISIBLE);
            continueBtn.setOnClickListener(view -> startDebugFlow());
        } else {
            continueBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDebugEnabled() {
        // Cancels any scheduled normal transition, so in debug mode the user moves on only through
        // the continue button.
        transitionHandler.removeCallbacks(nextNormalFlowRunnable);
        showContinueButton(true);
        Toast.makeText(this, "Debug mode enabled", Toast.LENGTH_LONG).show();
        logger.info("Debug mode enabled");
    }

    @Override
    public void onDebugDisabled() {
        // Schedules the normal flow after 1000 ms directly, without the permission, Bluetooth and
        // location checks that onResume runs before leadToActivity.
        transitionHandler.postDelayed(nextNormalFlowRunnable, 1000);
        showContinueButton(false);
        Toast.makeText(this, "Debug mode disabled", Toast.LENGTH_LONG).show();
        logger.info("Debug mode disabled");
    }
}
