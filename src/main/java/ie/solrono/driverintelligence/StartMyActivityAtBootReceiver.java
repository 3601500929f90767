/*
 * Reacts to device boot and to an update of this app's own package by bringing the app back, but
 * only once the deviceSelected preference is true. On API 28 and lower it starts the splash screen
 * directly. On newer releases it either posts a full-screen notification that opens the splash
 * screen on one device model, or starts DeviceService when that service reports it is not running.
 * Any other action is logged and ignored.
 */
package ie.solrono.driverintelligence;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import telvetra.ie.devices.DeviceService;
import telvetra.ie.devices.DeviceService_;

import ie.solrono.driverintelligencelogger.Logger;
import ie.solrono.driverintelligencelogger.LoggerFactory;

public class StartMyActivityAtBootReceiver extends BroadcastReceiver {

    private static Logger logger = LoggerFactory.getLogger(AllyHomeActivity.class);

    @Override
    public void onReceive(Context context, Intent intent) {

        // Set only for the two handled actions; every other action falls through to the final log
        // line.
        boolean validAction = false;

        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            logger.info("BOOT COMPLETED received");
            validAction = true;
        } else {
            if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction())) {
                logger.info("MY PACKAGE REPLACED received");
                validAction = true;
            }
        }

        if (validAction) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            logger.info("Check it contains deviceSelected " + sharedPreferences.contains("deviceSelected"));
            // A missing key reads as false, so nothing starts until the preference has been
            // written; a non-boolean value under this key throws ClassCastException.
            if (sharedPreferences.getBoolean("deviceSelected", false)) {

                Intent activityIntent = new Intent(context, AllySplashScreen_.class);

                // Starting an activity from a receiver context requires a new task
                activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                logger.info("Device Information: " + Build.MANUFACTURER + " " + Build.MODEL);
                // From API 29 the platform limits activity starts from the background, so this
                // branch uses a notification or the service instead of startActivity.
                if (Build.VERSION.SDK_INT > 28) {
                    // On this model, show a full screen notification that the user taps to open the app
                    if (Build.MODEL.trim().equals("SM-J600FN")) {

                        logger.info("Displaying notification to prompt user to start app");
                        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        // Creating a channel whose id already exists does not change its
                        // importance, so later boots keep the settings of the channel made the
                        // first time.
                        NotificationChannel notificationChannel = new NotificationChannel("1001", "ALLY restart", NotificationManager.IMPORTANCE_HIGH);
                        notificationChannel.enableVibration(true);
                        notificationChannel.enableLights(true);
                        // The pattern alternates wait and vibrate times in milliseconds, starting
                        // with a wait, which gives three 2 s buzzes over 12 s.
                        notificationChannel.setVibrationPattern(new long[]{2000, 2000, 2000, 2000, 2000, 2000});
                        // built but not applied to the channel
                        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION).build();

                        mNotificationManager.createNotificationChannel(notificationChannel);
                        // pending intent opened when the user taps the full screen notification
                        PendingIntent fullScreenPendingIntent = PendingIntent.getActivity(context, 0,
                                activityIntent, 0);

                        // The builder's channel id must match the channel created above for the
                        // notification to take that channel's settings.
                        NotificationCompat.Builder notificationBuilder =
                                new NotificationCompat.Builder(context, "1001");
                        notificationBuilder.setContentTitle("ALLY RESTART");
                        notificationBuilder.setContentText("Tap here to start ALLY if not already open");
                        notificationBuilder.setSmallIcon(R.mipmap.ally_main_icon);
                        notificationBuilder.setAutoCancel(true);
                        // set the large icon
                        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.
                                getResources(), R.mipmap.ally_main_icon));

                        // mark this notification as a reminder
                        notificationBuilder.setCategory(Notification.CATEGORY_REMINDER);
                        notificationBuilder.setFullScreenIntent(fullScreenPendingIntent, true);

                        // Posting again under id 1234 replaces an earlier notification from this
                        // code rather than adding a second one.
                        mNotificationManager.notify(1234, notificationBuilder.build());
                    } else {
                        // Starts the service only when isRunning reports false, so a boot while it
                        // already runs changes nothing.
                        if ( !DeviceService.Companion.isRunning()) {
                            logger.info("BOOT_COMPLETED : Attempting to start device service");
                            DeviceService_.intent(context).start();
                        } else
                        {
                            logger.info("BOOT_COMPLETED : Device service already running so nothing to do");

                        }
                    }
                } else {
                    logger.info("Attempting to start activity on BOOT or PACKAGE UPDATED");
                    // The same splash-screen intent that the notification would open is started
                    // directly here.
                    context.startActivity(activityIntent);
                }
            } else {
                logger.info("Nothing to do as device not selected yet on BOOT or PACKAGE UPDATED");
            }

        } else {
            logger.info("Action received and ignored: " + intent.getAction());
        }
    }


    /**
     * Creates a default-importance channel with id 1000 on API 26 and later; on older releases it
     * does nothing.
     */
    private void createNotificationChannel(Context context) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "ChannelName";
            String description = "Channel description";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel("1000", name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }
}
