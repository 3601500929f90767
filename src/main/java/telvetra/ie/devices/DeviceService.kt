/*
 * Runs a trip as a foreground Android service: it reads the stored device type, builds the
 * matching AllyDevice through the DeviceFactory, registers itself as that device's callback and,
 * for a paired Bluetooth device, asks it to connect. Device callbacks then drive the rest of the
 * flow. A connection starts GPS and the device, while a timeout, disconnect or error stops both
 * and passes a JourneyEndReason with the current trip data. A timeout on a paired device also arms
 * a Bluetooth ACL receiver, so the next link restarts the trip. Vehicle data and crash events go
 * to the server through ClientManager, and a failed crash call is retried every 30 seconds.
 * onDestroy undoes the setup, releases the wake lock and records a graceful finish in DevicePref_.
 */
package telvetra.ie.devices

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import android.os.PowerManager

import androidx.core.app.NotificationCompat

import telvetra.ie.devices.bluetooth.BluetoothConnectionReceiver
import telvetra.ie.devices.callbacks.DeviceCallback

import ie.solrono.audio.AudioManager
import ie.solrono.audio.AudioPlayer
import ie.solrono.client.manager.ClientManager
import ie.solrono.client.models.responses.BaseResponse
import ie.solrono.common.reporting.data.TripDataProvider
import ie.solrono.driverintelligence.R
import ie.solrono.driverintelligencelogger.LoggerFactory
import ie.solrono.gps.manager.GpsManager
import ie.solrono.preferences.DevicePref_
import ie.solrono.preferences.UserPref_
import ie.solrono.trips.JourneyEndReason
import ie.solrono.trips.job.JobManagerProvider

import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

open class DeviceService : Service(), DeviceCallback {

    /**
     * Retry cap checked after each failed crash call. The counter starts at 1 and is raised before
     * each reschedule, so there are at most 61 calls: the first plus 60 retries, about 30 minutes
     * apart in total.
     */
    private val MAX_ATTEMPTS_FOR_CRASH_NOTIFICIATION: Int = 60
    /**
     * Shared by every crash event, and each new event resets it to 1.
     */
    private var crashNotificationAttempt: Int = 0
    protected lateinit var userPref: UserPref_
    private lateinit var allyDevice: AllyDevice
    protected lateinit var devicePref: DevicePref_

    @Inject
    protected lateinit var gpsManager: GpsManager

    @Inject
    protected lateinit var deviceFactory: DeviceFactory

    @Inject
    protected lateinit var audioManager: AudioManager

    @Inject
    protected lateinit var clientManager: ClientManager

    @Inject
    protected lateinit var jobManagerProvider: JobManagerProvider

    private lateinit var audioPlayer: AudioPlayer

    /**
     * Tracks whether deviceConnectionReceiver is registered, so it is never registered twice and
     * is only unregistered while registered; unregisterReceiver throws IllegalArgumentException
     * otherwise.
     */
    private var registeredDeviceConnectionReceiver = false

    // A receiver to initiate the connection to the device
    // on BT connection.
    private val deviceConnectionReceiver: BluetoothConnectionReceiver = object : BluetoothConnectionReceiver() {
        override fun onDeviceConnected() {
            logger.info("Discovered device connection")
            // Reuses the normal connect path, and start() also unregisters this receiver once the
            // device has started.
            start()
        }
    }

    /**
     * Holds the partial wake lock from onStartCommand until onDestroy releases it.
     */
    var wakeLock: PowerManager.WakeLock? = null

    /**
     * Each start builds the preferences, device and wake lock anew. START_STICKY is returned even
     * after a failed start, which asks the system to recreate the service if its process is
     * killed.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        try {
            userPref = UserPref_(this)
            devicePref = DevicePref_(this)

            logger.info("Starting device service")
            audioPlayer = audioManager.audioPlayer()
            isRunning = true
            instance = this

            if (!devicePref.gracefulDeviceServiceFinish().get()) {
                logger.error("Service is starting after a non graceful finish")
            } else {
                logger.info("Service started")
            }
            // The flag is set to false here and back to true only in onDestroy. If the process
            // dies without onDestroy, the next start reads false and logs the non-graceful finish
            // above.
            devicePref.edit().gracefulDeviceServiceFinish().put(false).apply()

            fixServiceInForeground()

            val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
            // The lock has no timeout and keeps the CPU running with the screen off until
            // onDestroy.
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Ally::TripWakeLock")
            wakeLock!!.acquire()
            jobManagerProvider.getJobManager().start()

            // valueOf throws for an unknown name and !! throws when no type is stored; either
            // error reaches the catch below and stops the service. GENERIC_BLE asks the factory
            // for getAllyDevice(false), and every other type asks for getAllyDevice(true).
            allyDevice = if (DeviceType.valueOf(devicePref.deviceTypeName().get()!!) == DeviceType.GENERIC_BLE) {
                deviceFactory.getAllyDevice(false)
            } else {
                deviceFactory.getAllyDevice(true)
            }

            // Registers the callback before connect(), so connection results from the device reach
            // this service.
            allyDevice.registerCallback(this)

            if (allyDevice.isPairedBluetoothDevice) {
                logger.info("Listening for the device to connect")
                allyDevice.connect()
            }
        } catch (ex: Exception) {
            logger.error("Failed to start DeviceService", ex)
            stopSelf()
            // The failure may happen before allyDevice is assigned, and touching an unassigned
            // lateinit property would throw.
            if (::allyDevice.isInitialized) {
                allyDevice.removeCallback(this)
            }
        }
        super.onStartCommand(intent, flags, startId)
        return START_STICKY

    }

    /**
     * Puts the service in the foreground with the default notification.
     */
    private fun fixServiceInForeground() {

        createNotificationChannel(sServiceChannelId)

        // From API 30 the three-argument startForeground declares the location foreground service
        // type. Older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            logger.info("Starting FGS for Android 14+")
            startForeground(sServiceActiveNotificationId, getDefaultServiceNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION)
        } else {
            logger.info("Starting FGS for Android 13 and below")
            startForeground(sServiceActiveNotificationId, getDefaultServiceNotification())
        }
    }

    private fun createNotificationChannel(serviceChannelId: String) {
        // Notification channels exist only from API 26; earlier versions ignore the channel id
        // given to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val serviceChannel = NotificationChannel(
                serviceChannelId, "ConnectionServiceChannel", NotificationManager.IMPORTANCE_DEFAULT
            )
            serviceChannel.setShowBadge(false)
            serviceChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(serviceChannel)
        }

    }

    private fun getDefaultServiceNotification(): Notification {
        // Falls back to an empty Intent when the package has no launcher activity. Tapping the
        // notification then reopens the app's existing task instead of stacking a new one.
        var notificationIntent = packageManager.getLaunchIntentForPackage(packageName) ?: Intent()
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER)
        val pendingIntentService = PendingIntent.getActivity(
            this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE
        )

        return NotificationCompat.Builder(applicationContext, sServiceChannelId)
            .setSmallIcon(R.mipmap.notification_icon_small)
            .setContentTitle("Your Clever Driving Assistant").setContentIntent(pendingIntentService).build();
    }


    /**
     * For a paired device, the receiver listens for ACL_CONNECTED broadcasts so the next Bluetooth
     * link calls start(). The current trip is stopped either way.
     */
    override fun onDeviceConnectionTimeout() {
        if (allyDevice.isPairedBluetoothDevice && !registeredDeviceConnectionReceiver) {
            logger.info("Registering device connection listener")
            applicationContext.registerReceiver(deviceConnectionReceiver, IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED), Context.RECEIVER_NOT_EXPORTED)
            registeredDeviceConnectionReceiver = true
        }
        stop(JourneyEndReason.DISCONNECTED_FROM_DONGLE_REASON)
    }

    override fun onDeviceConnectionFailed(msg: String) {
        logger.error("Device failed to connect: $msg")
        // Unlike onDeviceConnectionTimeout, this and onCriticalDeviceError arm no receiver, so
        // there is no automatic reconnect.
        allyDevice.stop(JourneyEndReason.DEVICE_CONNECTION_ERROR, TripDataProvider.tripData)
        gpsManager.stop()
    }

    override fun onCriticalDeviceError(msg: String) {
        logger.error("Critical device error: $msg")
        allyDevice.stop(JourneyEndReason.CRITICAL_DEVICE_ERROR, TripDataProvider.tripData)
        gpsManager.stop()
    }

    override fun onDeviceConnected() {
        start()
    }

    /**
     * GPS starts before the device. If either throws, the callback is removed, and this service
     * then receives no further device events.
     */
    fun start() {
        try {
            logger.info("Connected ...")
            gpsManager.start()
            logger.info("Started GPS ...")
            allyDevice.start()
            logger.info("Started Device ...")

            // Stop looking for device connection
            if (allyDevice.isPairedBluetoothDevice && registeredDeviceConnectionReceiver) {
                logger.info("Unregistering device connection listener")
                applicationContext.unregisterReceiver(deviceConnectionReceiver)
                registeredDeviceConnectionReceiver = false
            }
        } catch (ex: Exception) {
            logger.error("Failed to start the device", ex);
            allyDevice.removeCallback(this)
        }
    }

    override fun onDeviceAlreadyConnected() {
        logger.warn("Already connected to the device")
    }

    override fun onDeviceDisconnected(msg: String) {
        logger.info(msg)
        // The trip is ended with its reason before the link is dropped.
        stop(JourneyEndReason.DISCONNECTED_FROM_DONGLE_REASON)
        allyDevice.disconnect()
    }

    /**
     * Shared by timeout, disconnect and onDestroy. It passes the current TripDataProvider trip
     * data with the reason to the device, then stops GPS.
     */
    private fun stop(journeyEndReason: JourneyEndReason) {
        logger.info("Stopping the device and gps manager: " + journeyEndReason)
        allyDevice.stop(journeyEndReason, TripDataProvider.tripData)
        gpsManager.stop()
    }

    override fun onVinAvailable(dan: String, imei: String, vin: String) {
        // Async Retrofit call; the result is only logged and never retried, unlike crash events.
        clientManager.solronoClient().vinEvent(dan, imei, vin).enqueue(vehicleDataCallback)

    }

    override fun onDtcEvent(dan: String, imei: String, dtcStr: String) {
        clientManager.solronoClient().dtcEvent(dan, imei, dtcStr).enqueue(vehicleDataCallback)
    }

    private val vehicleDataCallback = object : Callback<BaseResponse> {
        override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
            logger.info("Vehicle data sent: " + response.isSuccessful)
        }

        override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
            logger.error("Vehicle data not sent: " + t.message)
        }
    }

    override fun onVehicleCrashEvent(
        dan: String, imei: String, lat: Double, lon: Double,
        bearing: Int, speed: Int, timestamp: String, severity: String, gpsAgeSeconds: Int,
        gpsLocationAccurate: Boolean, maxCrashIndex: Int
    ) {
        // Runs the first attempt at once on a new single-thread scheduler. shutdown() right after
        // schedule() still lets the queued task run, because a ScheduledThreadPoolExecutor by
        // default runs delayed tasks after shutdown, and then its thread ends.
        crashNotificationAttempt = 1
        var vehicleCrashTask = Runnable {
            logger.info("Calling of vehicle crash API started")
            vehicleCrashCallTask(
                dan,
                imei,
                lat,
                lon,
                bearing,
                speed,
                timestamp,
                severity,
                gpsAgeSeconds,
                gpsLocationAccurate,
                maxCrashIndex
            )
        }
        logger.debug("Scehduling of crashEvent API start")
        var scheduler = Executors.newSingleThreadScheduledExecutor()
        scheduler.schedule(
            vehicleCrashTask, 0, TimeUnit.SECONDS
        )
        scheduler.shutdown()
        logger.debug("Scehduling of crashEvent API completed")
    }

    /**
     * Runs on the scheduler thread, so the blocking execute() does not touch the main thread.
     */
    private fun vehicleCrashCallTask(
        dan: String, imei: String, lat: Double, lon: Double,
        bearing: Int, speed: Int, timestamp: String, severity: String, gpsAgeSeconds: Int,
        gpsLocationAccurate: Boolean, maxCrashIndex: Int
    ) {
        logger.info("Running crashEvent API")
        var vehicleSpeed = speed
        // Negative speeds are clamped before sending; for example, -5 is sent as 0. Retries pass
        // the original speed, so the clamp runs again.
        if (vehicleSpeed < 0) {
            vehicleSpeed = 0
        }
        var isCrashNotificationSuccess = false
        try {
            val response = clientManager.solronoClient()
                .crashEvent(
                    dan, imei, lat, lon, bearing, vehicleSpeed, timestamp, severity,
                    gpsAgeSeconds, gpsLocationAccurate, maxCrashIndex
                ).execute()
            logger.debug("Vehicle crash response body is : " + response.body())
            // Success means an HTTP 2xx status. The spoken confirmation also depends on the user's
            // crash notification preference.
            if (response.isSuccessful()) {
                logger.debug("vehicle crash response is success")
                if (userPref.crashNotificationEnabled().get()) {
                    audioPlayer.speakTextAlways("Notification of vehicle crash to emergency centre has completed successfully")
                }
                isCrashNotificationSuccess = true
            } else {
                logger.debug("vehicle crash response is failure")
            }
            logger.debug("Running crashEvent API completed")
        } catch (ex: Exception) {
            logger.error("Failed to execute crash event request", ex)
        }
        // A non-2xx reply or an exception counts as failure. When the counter is 60, one last
        // retry is scheduled and the counter becomes 61; if that call fails too, the check fails
        // and retries end.
        if (!isCrashNotificationSuccess && crashNotificationAttempt <= MAX_ATTEMPTS_FOR_CRASH_NOTIFICIATION) {
            var vehicleCrashTask = Runnable {
                logger.info("Calling of vehicle crash API started")
                vehicleCrashCallTask(
                    dan,
                    imei,
                    lat,
                    lon,
                    bearing,
                    speed,
                    timestamp,
                    severity,
                    gpsAgeSeconds,
                    gpsLocationAccurate,
                    maxCrashIndex
                )
            }
            logger.debug("Re-schdeuling of crashEvent API start")
            crashNotificationAttempt += 1
            var scheduler = Executors.newSingleThreadScheduledExecutor()
            scheduler.schedule(
                vehicleCrashTask, 30, TimeUnit.SECONDS
            )
            scheduler.shutdown()
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        logger.warn("Memory is very low")
        try {
            val runtime = Runtime.getRuntime()
            val freeMemory = runtime.freeMemory()
            val totalMemory = runtime.totalMemory()
            logger.info("Free memory $freeMemory")
            logger.info("Total memory $totalMemory")
            // Used memory is total minus free; for example, a 64 MB heap with 16 MB free logs 48
            // MB used. Any exception while logging is ignored.
            logger.info("Used memory ${totalMemory - freeMemory}")
        } catch (e: Exception) {
        }
    }

    override fun onDestroy() {
        logger.info("Destroying the service")
        // Detaches before stopping the device, so device callbacks no longer reach this service
        // while it shuts down.
        allyDevice.removeCallback(this)
        stop(JourneyEndReason.SERVICE_DESTROYED_REASON)
        isRunning = false

        if (allyDevice.isPairedBluetoothDevice && registeredDeviceConnectionReceiver) {
            logger.info("Unregistering device connection listener")
            applicationContext.unregisterReceiver(deviceConnectionReceiver)
            registeredDeviceConnectionReceiver = false
        }

        // Marks a graceful finish for the check in onStartCommand.
        devicePref.edit().gracefulDeviceServiceFinish().put(true).apply()

        jobManagerProvider.getJobManager().stop()

        if (wakeLock != null) {
            wakeLock!!.release()
        }

        super.onDestroy()
    }

    /**
     * Binding is not supported; the service only runs when started.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    companion object {

        private val logger = LoggerFactory.getLogger(DeviceService::class.java)
        /**
         * Set to this service on each start. isRunning is true from onStartCommand until
         * onDestroy.
         */
        var instance: DeviceService? = null
        var isRunning: Boolean = false

        /**
         * The same id is passed to every startForeground call, and the channel id is used both to
         * create the channel and to build the notification.
         */
        const val sServiceActiveNotificationId = 1337
        const val sServiceChannelId = "ie.solrono.ConnectionService1"
    }

}
