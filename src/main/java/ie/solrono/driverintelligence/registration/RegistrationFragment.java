/*
 * Collects a phone number and a driver account number, sends them with a device identifier to the
 * registration service, and acts on the answer. The Next button reads the inputs, finds or creates
 * an identifier, and calls sendRegistrationRequest. That method builds the call and hands it to
 * postRequest. The result comes back through onSuccessfulRequest or onFailedRequest, and both
 * close the progress dialog and clear registrationRequestInProgress. On success the account
 * details are stored in preferences, the profile is saved, the next screen starts, and this task
 * is finished.
 */
package ie.solrono.driverintelligence.registration;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bugfender.sdk.Bugfender;

import telvetra.ie.devices.DeviceType;

import ie.solrono.client.manager.ClientManager;
import ie.solrono.client.models.responses.RegistrationResponse;
import ie.solrono.client.profile.ProfileClient;
import ie.solrono.driverintelligence.AllySplashScreen_;
import ie.solrono.driverintelligence.BaseFragment;
import ie.solrono.driverintelligence.R;
import ie.solrono.driverintelligence.bluetooth.DeviceSelectionScreenActivity_;
import ie.solrono.driverintelligencelogger.Logger;
import ie.solrono.driverintelligencelogger.LoggerFactory;
import ie.solrono.preferences.DevicePref_;
import ie.solrono.preferences.SettingsPref_;
import ie.solrono.preferences.UserPref_;
import ie.solrono.util.application.ApplicationInfoUtil;
import ie.solrono.util.debug.DebugApplicationHelper;
import ie.solrono.util.device.DeviceInfoUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

import org.androidannotations.api.BackgroundExecutor;
import org.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Response;

public class RegistrationFragment extends BaseFragment<RegistrationResponse> {

    private final static String REGISTRATION_REQUEST_ID = "REGISTRATION_REQUEST_ID";
    private static Logger logger = LoggerFactory.getLogger(RegistrationFragment.class);
    /**
     * These are kept as fields so that the success handler stores exactly the values that were
     * sent.
     */
    private String phoneNumber, driverAccNum, imei;
    private ProgressDialog progress;
    /**
     * Set when a request starts and cleared on each failure and success path. Navigation reads it
     * through isRequestInProgress.
     */
    private boolean registrationRequestInProgress;
    protected ClientManager clientManager;
    protected ProfileClient profileClient;
    protected UserPref_ userPref;
    protected SettingsPref_ settingsPref_;
    protected DevicePref_ devicePref;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The preferences are created before super.onCreate, so they already exist for anything
        // the parent does during creation.
        userPref = new UserPref_(getContext());
        settingsPref_ = new SettingsPref_(getContext());
        devicePref = new DevicePref_(getContext());

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.registration_fragment, container, false);
        v.setVisibility(View.VISIBLE);


        progress = new ProgressDialog(getActivity());
        progress.setTitle("Registration");
        progress.setMessage("Registering...");
        // The dialog cannot be cancelled, so it stays until a result or error path dismisses it.
        progress.setCancelable(false);


        TextView textView = v.findViewById(R.id.RegistrationTV);
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        // Tapping the explanatory text opens an external web page in the browser.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.carinsurer.example/whatsmydan"));
                startActivity(browserIntent);
            }
        });



        v.findViewById(R.id.RegistrationNextBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                try {
                    progress.show();


                    phoneNumber = StringUtils.trim(((EditText) v.findViewById(R.id.PhoneNumberET)).getText().toString());
                    driverAccNum = StringUtils.trim(((EditText) v.findViewById(R.id.DriverAccountNumberET)).getText().toString());

                    imei = DeviceInfoUtil.INSTANCE.getImei(getActivity().getApplicationContext());

                    logger.info("IMEI return is : [" + imei + "]");
                    // A missing or blank identifier is replaced by a random UUID so registration
                    // can still proceed. A new UUID is made on each attempt.
                    if (TextUtils.isEmpty(StringUtils.trim(imei))) {
                        logger.info("IMEI was not available");
                        imei = UUID.randomUUID().toString();
                        logger.info("Pseudo-IMEI in use: " + imei);
                    }

                    sendRegistrationRequest(phoneNumber, driverAccNum, imei);
                } catch (Exception e) {
                    // Any exception while reading the form or starting the request closes the
                    // dialog and clears the flag, so the user can try again.
                    logger.error("Error getting registration details", e);
                    progress.dismiss();
                    registrationRequestInProgress = false;
                }
            }
        });
        return v;
    }

    public void sendRegistrationRequest(String phoneNumber, String driverAccNumber, String imei) {
        try {
            registrationRequestInProgress = true;
            // The timestamp is formatted in UTC as a date and a time separated by a space, with no
            // zone suffix.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = new Date();
            String nowAsISO = df.format(date);
            logger.info("UTC based Timestamp: " + nowAsISO);

            // This is the device zone's offset at this instant, including daylight saving, in
            // seconds. For example, a zone one hour ahead of UTC gives 3600000 ms / 1000 = 3600.
            int offSetSeconds = (TimeZone.getDefault().getOffset(date.getTime())) / 1000;

            Call<RegistrationResponse> repos = clientManager.solronoClient().registerUser(driverAccNumber, imei, phoneNumber, ApplicationInfoUtil.INSTANCE.getVersionInfo(getActivity().getPackageManager(), getActivity().getPackageName()), "0", nowAsISO, offSetSeconds);
            postRequest(repos);
        } catch (Exception e) {
            logger.error("Failed to send registration request", e);
            progress.dismiss();
            registrationRequestInProgress = false;
        }
    }

    @Override
    protected void onSuccessfulRequest(Response<RegistrationResponse> responseResponse) {
        if (progress.isShowing()) {
            progress.dismiss();
        }

        RegistrationResponse response = responseResponse.body();

        // A delivered response can still report failure. In that case its error text is shown and
        // nothing is stored.
        if (response.isSuccessful()) {

            userPref.edit()
                    .dan().put(driverAccNum)
                    .imei().put(imei)
                    .registered().put(true)
                    .apply();
            Bugfender.setDeviceString("DAN",driverAccNum);

            saveDeviceType(response.getProfile().getDeviceType());

            profileClient.saveProfileProperties(response.getProfile());

            // In debug mode the user goes to the splash screen instead of device selection.
            if (DebugApplicationHelper.INSTANCE.isDebugModeEnabled(getContext())) {
                AllySplashScreen_.intent(getContext()).start();
            } else {
                DeviceSelectionScreenActivity_.intent(getContext()).start();
            }
            // finishAffinity closes this activity and those below it in the task, so pressing back
            // does not return to registration.
            getActivity().finishAffinity();
        } else {
            displayErrorDialog(response.getErrorString());
        }

        registrationRequestInProgress = false;
    }

    private void saveDeviceType(Integer deviceId) {
        // Every device id is currently stored as TEP_120
        switch (deviceId) {
            default:
                devicePref.edit().deviceTypeName().put(DeviceType.TEP_120.name()).apply();
                break;
        }
    }

    @Override
    protected void onFailedRequest(Call<RegistrationResponse> responseCall, Exception ex) {
        if (progress.isShowing()) {
            progress.dismiss();
        }

        logger.error("Failed to execute the request: " + responseCall.request().toString(), ex);

        displayErrorDialog("Failed to execute the request. Please try again.");
        registrationRequestInProgress = false;
    }


    public void cancelRequest() {
        // Cancels background tasks registered under this id. Passing false for interruption lets a
        // task that is already running finish.
        BackgroundExecutor.cancelAll(REGISTRATION_REQUEST_ID, false);
    }

    @Override
    public boolean isRequestInProgress() {
        return registrationRequestInProgress;
    }
}
