/*
 * Turns a stream of trip samples into trip start, interim and end events, publishing the latest
 * sample and location to TripDataProvider as it goes. Callers supply the lateinit dependencies,
 * then call init() to build the preferences and the queue, then run start() on its own thread,
 * where it blocks. addTripDataPoint and endTrip, called from other threads, pair each sample with
 * the current GPS location and put it on the shared queue. The loop in start() takes items one by
 * one: an item with an end reason finishes the trip, and any other item starts a trip or updates
 * the one in progress. Ending the trip or calling endBeforeTrip clears isRunning, which stops the
 * loop and resets the published state.
 */
package ie.solrono.trips.processor

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.BitmapFactory
import android.os.BatteryManager
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.core.app.NotificationCompat
import ie.solrono.audio.AudioManager
import ie.solrono.audio.AudioPlayer
import ie.solrono.common.odometer.OdometerResetCode
import ie.solrono.common.odometer.OdometerSaveLocation
import ie.solrono.common.reporting.data.TripData
import ie.solrono.common.reporting.data.TripDataProvider
import ie.solrono.common.reporting.gps.LocationInfo
import ie.solrono.driverintelligencelogger.LoggerFactory
import ie.solrono.gps.constants.GpsConstants
import ie.solrono.gps.manager.GpsManager
import ie.solrono.preferences.DevicePref_
import ie.solrono.preferences.ScorePref_
import ie.solrono.preferences.SettingsPref_
import ie.solrono.preferences.TripPref_
import ie.solrono.preferences.UserPref_
import ie.solrono.trips.JourneyEndReason
import ie.solrono.trips.data.TripQueueItem
import ie.solrono.trips.job.JobManagerProvider
import ie.solrono.trips.jobs.events.EndEventJob
import ie.solrono.trips.jobs.events.InterimEventJob
import ie.solrono.trips.jobs.events.StartEventJob
import ie.solrono.trips.processor.accelerometer.AccelerometerEventProcessor
import ie.solrono.trips.processor.speed.SpeedEventProcessor
import ie.solrono.util.event.EventFormatHelper
import ie.solrono.util.time.TimeUtil
import ie.solrono.weather.WeatherManager
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * Class responsible for processing trip data
 * Publishes the current trip data and location to the TripDataProvider
 * Provides handling of:
 *  - Trips triggering
 *  - Processing of ongoing trip
 *  - Finishing a trip
 */
open class TripDataProcessor {

    /**
     * Both intent actions are broadcast by this class, the start one when a trip begins and the
     * end one once the processing loop has stopped.
     */
    companion object {
        const val TRIP_STARTED_INTENT_ACTION = "TRIP_STARTED_INTENT_ACTION"
        const val TRIP_ENDED_INTENT_ACTION = "TRIP_ENDED_INTENT_ACTION"
        private val logger = LoggerFactory.getLogger(TripDataProcessor::class.java)
        @JvmField
        val TRIP_DATA_PROCESSOR_THREAD_ID = "TRIP_DATA_PROCESSOR_THREAD"
    }

    /**
     * Shared between producer threads, which add items, and the thread running start(), which
     * takes them; it exists only after init() has run.
     */
    private lateinit var queue: BlockingQueue<TripQueueItem>

    /**
     * The dependencies below must all be assigned before init() is called, because init() reads
     * context and audioManager.
     */
    protected lateinit var context: Context
    protected lateinit var gpsManager: GpsManager
    protected lateinit var jobManagerProvider: JobManagerProvider
    protected lateinit var vibrator: Vibrator
    protected lateinit var audioManager: AudioManager
    protected lateinit var weatherManager: WeatherManager

    private lateinit var audioPlayer: AudioPlayer
    protected lateinit var tripPref: TripPref_
    protected lateinit var devicePref: DevicePref_
    protected lateinit var userPref: UserPref_
    protected lateinit var settingsPref: SettingsPref_

    /**
     * Highest speed seen since the trip began; it is passed to the end event and reset to zero
     * when the trip ends or monitoring stops.
     */
    private var maxSpeedForTrip: Int = 0
    /**
     * Highest speed since the last interim event; it is sent with each interim event and then
     * reset to zero.
     */
    private var maxSpeedSinceLastInterval: Int = 0

    // Maximum jump in distance (km) between the end of one trip and the start of the next
    private val THRESHOLD_DISTANCE_KM_FOR_END_START_JUMP = 1.0f

    /**
     * Volatile because endBeforeTrip may clear it from another thread while the loop in start()
     * reads it.
     */
    @Volatile
    var isRunning: Boolean = false

    /**
     * Time of the trip start or of the last interim event, used as the base of the 15 minute
     * interval.
     */
    private var lastTimeSinceInterimEvent: Long = 0
    /**
     * Passed through both event processors on each in-trip sample, and replaced by whatever they
     * return.
     */
    private var lastCoachingAnnouncement = System.currentTimeMillis()

    /**
     * Must run after the dependencies are set and before start(), addTripDataPoint or endTrip,
     * since all of them use the queue or the preferences built here.
     */
    protected fun init() {
        userPref = UserPref_(context)
        settingsPref = SettingsPref_(context)
        tripPref = TripPref_(context)
        devicePref = DevicePref_(context)
        audioPlayer = audioManager.audioPlayer()
        queue = LinkedBlockingQueue<TripQueueItem>()
    }


    /**
     * Example: with the last event at 1,000,000 ms, a sample at 1,900,001 ms is 900,001 ms later,
     * so it returns true; at 1,900,000 ms it returns false.
     */
    private fun isInterimEventTime(): Boolean {

        // Decide whether it is time to record an interim event (every 15 minutes)
        return System.currentTimeMillis() - lastTimeSinceInterimEvent > 900000L

    }


    /**
     * Runs the processing loop: polls the queue for trip data and processes it until stopped,
     * then clears the queue and resets the published trip state
     */
    open fun start() {
        logger.info("Listening for data")
        // The event processors are created here, not in init(), so processInJourneyData can only
        // run once start() has begun.
        accelerometerEventProcessor  =
                AccelerometerEventProcessor (jobManagerProvider.jobManager, audioPlayer)
        speedEventProcessor = SpeedEventProcessor.createNewSpeedEventProcessor(
                context,
                jobManagerProvider.jobManager,
                audioPlayer,
                userPref)

        // Set before the loop so the first check passes; it is cleared by processEndOfTrip or
        // endBeforeTrip.
        isRunning = true

        // Loop to check for trip data, polling every second
        while (isRunning) {
            try {
                // Waits at most one second, so a cleared isRunning is noticed within about a
                // second even when no data arrives.
                val item = queue.poll(1, TimeUnit.SECONDS)
                if (item != null) {
                    val journeyEndReason = item.journeyEndReason
                    // End items skip processTripData, so an end sample does not update the
                    // published trip data or start a new trip.
                    if (journeyEndReason != null) {
                        processEndOfTrip(item.tripData, item.locationInfo, journeyEndReason)
                        continue
                    }
                    processTripData(item.tripData, item.locationInfo)
                }
            } catch (e: Exception) {
                // Any failure is logged and the loop keeps running, so a single bad item does not
                // stop processing.
                logger.error("Failed to process trip data", e)
            }
        }

        // Runs only after the loop exits; items queued after the end of the trip are dropped, not
        // processed.
        logger.info("Clearing out remaining ${queue.size} items on the queue")
            queue.clear()
            // Listeners get the end broadcast only when the loop stops, whether the trip ended or
            // monitoring stopped before a trip began.
            context.sendBroadcast(Intent(TRIP_ENDED_INTENT_ACTION))
            // Resets the published location to zero coordinates with no location available, and
            // the trip data to a fresh TripData, so readers stop seeing the last trip.
            TripDataProvider.locationInfo  =  LocationInfo (0.0, 0.0, 0f, 0, false, 0, -1)
            TripDataProvider.tripData  =  TripData()

            TripDataProvider.isTripInProgress = false
            logger.info("TripDataProcessor finished")



    }

    /**
     * Samples taken while no GPS location is known are dropped, not queued without a location.
     */
    fun addTripDataPoint(tripData: TripData) {
        val location = gpsManager.currentLocation
        if (location != null) {
            queue.add(TripQueueItem(tripData, location))
        } else {
            logger.info("Cannot add data point. No Gps available.")
        }
    }


    /**
     * Drops pending samples without stopping the loop or touching the trip state.
     */
    fun clearAllTripData() {
        logger.info("Clear any trip data on queue")
        queue.clear()
    }

    /**
     * Process incoming data: starts a trip if none is in progress and speed and location allow it,
     * otherwise processes it as in-trip data
     * @param tripData
     * @param locationInfo
     */
    private fun processTripData(tripData: TripData, locationInfo: LocationInfo) {
        // Exceptions are logged here, so one failed sample does not reach the catch block in
        // start().
        try {
            // Set current information provider data
            TripDataProvider.tripData  =  tripData
            TripDataProvider.locationInfo  =  locationInfo

            // A trip starts only on a sample that is faster than the start threshold and has a
            // recent, available GPS fix; anything else is logged and dropped.
            if (!TripDataProvider.isTripInProgress) {
                if (tripData.vehicleSpeed > GpsConstants.MIN_VEHICLE_SPEED_FOR_START && isValidLocation(locationInfo)) {
                    // Record the odometer reset code for this trip start in the trip data
                    tripData.odometerSaveLocation = devicePref.odometerResetCode().get()
                    // Now reset odometer reset code as it has been recorded above
                    devicePref.edit().odometerResetCode().put(OdometerResetCode.NO_RESET.ordinal).apply()

                    // The reset code must be copied and cleared before the start is processed, so
                    // only the first trip after an odometer reset carries that code.
                    logger.info("Starting trip: $tripData")
                    // The start broadcast goes out before processStartOfTrip runs, so it is sent
                    // even if queuing the start event fails.
                    context.sendBroadcast(Intent(TRIP_STARTED_INTENT_ACTION))
                    processStartOfTrip(tripData, locationInfo)
                } else {
                    logger.info("Event ignored because speed: ${tripData.vehicleSpeed}")
                    logger.info(String.format ("OR GPS locationAvailable? [%b]", locationInfo.locationAvailable) )
                    logger.info(String.format(Locale.getDefault(), "OR time since last update is %d ms", locationInfo.timeSinceLastGpsFixMs) )
                }
            } else if (TripDataProvider.isTripInProgress) {
                logger.info("Processing trip data: $tripData")
                // Process the data within the context of the trip in progress
                processInJourneyData(tripData, locationInfo)
            }
        } catch (e: Exception) {
            logger.error("Error processing trip data", e)
        }
    }


    /**
     * Internal processing of Start Trip data and resulting events
     *
     * @param tripData     Trip data
     * @param locationInfo Location data
     */
    private fun processStartOfTrip(tripData: TripData, locationInfo: LocationInfo) {
        // Order matters here: the start fields are filled in, then the jump distance is measured,
        // then the start event is queued, and only then is the last event position replaced by
        // this start.
        logger.info(String.format("Start trip data: %s", tripData.toString()))

        // Record memory usage and battery condition
        try {
            val runtime = Runtime.getRuntime()
            val freeSize: Long = runtime.freeMemory()
            val totalSize: Long = runtime.totalMemory()
            logger.info("Free memory ${freeSize}")
            logger.info("Total memory ${totalSize}")
            logger.info("Used memory ${totalSize - freeSize}")

            // Registering a null receiver for the sticky battery intent returns its last value
            // without listening; a null result fails the non-null assertion and is caught below.
            val batteryStatus: Intent = context.applicationContext.registerReceiver(
                null,
                IntentFilter(Intent.ACTION_BATTERY_CHANGED), Context.RECEIVER_NOT_EXPORTED)!!
            val status: Int = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
            val isCharging: Boolean = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL

            val level: Int = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
            val scale: Int = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1)

            // Example: level 45 and scale 100 give 0.45; a missing level or scale gives -1.0,
            // which is stored in batteryLevel.
            val batteryPct: Double = if (level >= 0 && scale > 0) {
                level / scale.toDouble()
            } else {
                -1.0
            }

            logger.info("Battery Info - isCharging: $isCharging"  + " Charge: $batteryPct")
            // The battery fraction travels on the trip data, so the start event built below
            // carries it.
            tripData.batteryLevel = batteryPct
        } catch (e: Exception) {
            // Diagnostics only
        }

        try {

            // If no start location has been set (e.g. by a LINK100), use the current GPS location
            if (tripData.startLong == 0.0 &&
                tripData.startLat == 0.0) {
                logger.info("Start GPS are zero so revert (for LINK100) to default behaviour")
                tripData.startLong = locationInfo.longitude
                tripData.startLat = locationInfo.latitude
            }

            // Similarly for the start time
            if (tripData.startTripTime.length == 0) {
                logger.info("Start time stamp no set so revert (for LINK100) to default behaviour")
                tripData.startTripTime = TimeUtil.dateTimeUtc()
            }


            // Distance between the last recorded event and the start of this trip
            // if Not first for this driver then we can calculate the distance ...
            if (userPref.lastEventLongitude().get() != 0f || userPref.lastEventLatitude().get() != 0f) {
                logger.info("Last event (" + userPref.lastEventLatitude().get() + "," + userPref.lastEventLongitude().get() + ")")
                logger.info("Start event (" + tripData.startLat.toFloat() + "," + tripData.startLong.toFloat() + ")")

                // The stored position is the last start, interim or end event, so this measures
                // how far the device moved between events.
                val distance = haversine(userPref.lastEventLatitude().get(),
                                         userPref.lastEventLongitude().get(),
                                         tripData.startLat.toFloat(),
                                         tripData.startLong.toFloat())
                logger.info("Start jump distance (km)  $distance")
                tripData.startJumpDistanceKm = distance
            }



            // The flag is cleared first, so the reset details below are written only at the start
            // of the first trip after the flag is set.
            if (devicePref.odometerUpdateRequired().get()) {
                logger.info("Recording details of last odometer reset")
                devicePref.edit().odometerUpdateRequired().put(false).apply()
                // Keeps the odometer reading, in metres, that was current when the reset was
                // recorded.
                devicePref.edit().odometerInMetresAtLastReset().put(settingsPref.odometerInMeters().get()).apply()

                val currentDate = Calendar.getInstance().time
                val dateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
                // Written as dd-MM-yyyy; checkForOdometerResetNotification parses the stored date
                // with the same pattern.
                val currentDateString = dateFormat.format(currentDate)

                devicePref.edit().lastOdometerResetDate().put(currentDateString).apply()

            }

            // Send the start event to the job manager
            jobManagerProvider.jobManager.addJobInBackground(StartEventJob(tripData, tripData.startLat, tripData.startLong, tripData.startTripTime, TimeUtil.utcOffsetSeconds()))

            // Now set latest coordinate for interval journey calculations
            userPref.lastEventLongitude().put(tripData.startLong.toFloat())
            // Stored as Float, so the start coordinates lose precision in preferences; the jump
            // distance for the next trip is measured from these values.
            userPref.lastEventLatitude().put(tripData.startLat.toFloat())

            // The weather task runs at once and looks up nothing unless a trip is in progress.
            TripDataProvider.isTripInProgress = true
            weatherManager.start(jobManagerProvider.jobManager)
            // Starts the 15 minute interim timer and seeds both speed peaks with the start speed.
            lastTimeSinceInterimEvent = System.currentTimeMillis()
            maxSpeedSinceLastInterval = tripData.vehicleSpeed
            maxSpeedForTrip = tripData.vehicleSpeed
        } catch (e: Exception) {
            logger.error("Failed to add start event to the event queue", e)
        } finally {
            // Set again in finally, so the trip counts as in progress, and later samples go to
            // processInJourneyData, even when queuing the start event failed.
            TripDataProvider.isTripInProgress = true

            // API 26 and later take a VibrationEffect with an amplitude from 1 to 255; older
            // releases only take a duration, here 2000 ms in both cases.
            if (Build.VERSION.SDK_INT >= 26) {
                vibrator.vibrate(
                    VibrationEffect.createOneShot(
                        2000L,
                        125))
            } else
                vibrator.vibrate(2000L)

            // Spoken on every trip start, before any score greeting.
            audioPlayer.speakText("Al I is scoring this trip. ")
            logger.info("Trip started")

            // full score announcement

            if (ScorePref_(context).driverScore().get() > 0) {	// if we have a score then maybe play greeting



                // The greeting needs a stored score above zero, and both coaching and trip
                // announcements turned on.
                if (audioPlayer.isCoachingEnabled && audioPlayer.isTripEnabled) {	// if coaching enabled and trip announcements then maybe play greeting
                    logger.debug("Has score so maybe announcement ...")
                    // Example: with the last announcement 25 hours ago and the score looked up 2
                    // hours ago, the greeting plays; if the lookup was 9 hours ago, it does not.
                    val time = Date().time				// get current time
                    logger.debug("Announcement Logic: $time " + ScorePref_(context).lastScoreAnnouncementTimeInMs().get() + " " + ScorePref_(context).lastScoreLookupTimeInMs().get())

                    //  2 ifs:-
                    //			- last announcement more than a day ago
                    //			- and last score lookup within last 8 hours
                    if (time - ScorePref_(context).lastScoreAnnouncementTimeInMs().get() > 1000 * 60 * 60 * 24 && time - ScorePref_(context).lastScoreLookupTimeInMs().get() < 1000 * 60 * 60 * 8) {
                        // Number of message variants rotated through by day of month
                        val messageCount = if (Math.abs(ScorePref_(context).scoreChange().get()) > 20) 3 else 4
                        logger.debug("Last announcement was over a day ago and score looked up within 8 hours")
                        var greeting = ""
                        val greeting2 : String
                        val mealTime: String // mealtime to be used at end of message e.g. "this morning", "this afternoon", "this evening" or "tonight"

                        val calendar = Calendar.getInstance()		// get current time
                        val currentHour = calendar.get(Calendar.HOUR_OF_DAY)
                        // Example: on day 17 with 4 variants this gives 1, the company rank
                        // message; with 3 variants, because the score moved by more than 20, it
                        // gives 2, the overall rank message. With 3 variants the score change
                        // message is never chosen.
                        val messageChoice = calendar.get(Calendar.DAY_OF_MONTH) % messageCount

                        // Hours 5 to 11 give morning and 12 to 16 give afternoon, since 16 matches
                        // the afternoon test first; 17 to 20 give evening, and 21 to 4 give
                        // tonight.
                        if (currentHour > 4 && currentHour < 12) { mealTime = "this morning" ; greeting2 = "morning"}
                        else if (currentHour >= 12 && currentHour <= 16) {mealTime = "this afternoon" ; greeting2 = "afternoon"}
                        else if (currentHour >= 16 && currentHour <= 20) {mealTime = "this evening" ; greeting2 = "evening"}
                        else             {mealTime = "tonight" ; greeting2 = "night"}

                        // Variant 0 reads out the stored score; the others use a rank or the score
                        // change, with the time of day as the greeting.
                        when (messageChoice) {
                            0 -> greeting = "Your Al I safe driving score $mealTime is " + ScorePref_(context).driverScore().get() + "."
                            else -> greeting = when (messageChoice) {
                                1 -> {
                                    // Example: a company rank of 80 picks the top 25 per cent
                                    // wording, 25 or below picks bottom 25, and only 100 or more
                                    // picks the best score wording.
                                    var rank = ScorePref_(context).performanceCompany().get().toInt()
                                    // rank is the percentile among colleagues
                                    (if (rank > 25 && rank <= 75) {
                                        "Good $greeting2. " + "Your Al I safety score is in the middle 50 per cent compared to  "
                                    } else if (rank > 75 && rank < 90) {
                                        "Good $greeting2. " + "Your Al I safety score is in the top 25 per cent compared to "
                                    } else if (rank >= 90 && rank < 95) {
                                        "Good $greeting2. " + "Your Al I safety score is in the top 10 per cent compared to "
                                    } else if (rank >= 95 && rank < 99) {
                                        "Good $greeting2. " + "Your Al I safety score is in the top 5 per cent compared to "
                                    } else if (rank >= 99 && rank < 100) {
                                        "Good $greeting2. " + "Your Al I safety score is in the top 1 per cent compared to "
                                    } else if (rank > 99) {
                                        "Good $greeting2. " + "You have the best Al I safety score of "
                                    } else {
                                        "Good $greeting2. " + "Your Al I safety score is in the bottom 25 per cent compared to "
                                    }) + "all your work colleagues."
                                }

                                2 -> {
                                    // Here every rank of 99 or more gets the top 1 per cent
                                    // wording, and the sentence starts with the time of day, not
                                    // with a greeting.
                                    var rank = ScorePref_(context).performanceOverall().get().toInt()
                                    // rank is the percentile among all drivers
                                    (if (rank > 25 && rank <= 75) {
                                        mealTime + " Your Al I safety score is in the middle 50 per cent compared to  "
                                    } else if (rank > 75 && rank < 90) {
                                        mealTime + " Your Al I safety score is in the top 25 per cent compared to "
                                    } else if (rank >= 90 && rank < 95) {
                                        mealTime + " Your Al I safety score is in the top 10 per cent compared to "
                                    } else if (rank >= 95 && rank < 99) {
                                        mealTime + " Your Al I safety score is in the top 5 per cent compared to "
                                    } else if (rank >= 99) {
                                        mealTime + " Your Al I safety score is in the top 1 per cent compared to "
                                    } else {
                                        mealTime + " Your Al I safety score is in the bottom 25 per cent compared to "
                                    }) + "all drivers "
                                }

                                else -> {
                                    // The sign of the stored score change picks fallen, improved
                                    // or unchanged wording; a fall is spoken without its minus
                                    // sign.
                                    if (ScorePref_(context).scoreChange().get() < 0) {
                                        "Good $greeting2. " + "Your Al I safety score has recently fallen by " + Math.abs(ScorePref_(context).scoreChange().get()) + " and is now " + ScorePref_(context).driverScore().get()
                                    } else if (ScorePref_(context).scoreChange().get() > 0) {
                                        "Good $greeting2. " + "Your Al I safety score has recently improved by " + ScorePref_(context).scoreChange().get() + " and is now " + ScorePref_(context).driverScore().get()
                                    } else {
                                        "Good $greeting2. " + "Your Al I safety score has seen no change recently and remains at " + ScorePref_(context).driverScore().get()
                                    }
                                }
                            }
                        }

                        // announce the greeting
                        audioPlayer.speakText(greeting)

                        // update the last announce time
                        ScorePref_(context).lastScoreAnnouncementTimeInMs().put(time)

                        logger.debug("Greeting: $greeting")
                    }
                }
            }
        }
    }


    /**
     * Internal processing of in-Trip data and resulting events
     *
     * @param tripData     Trip data
     * @param locationInfo Location data
     */
    private fun processInJourneyData(tripData: TripData, locationInfo: LocationInfo) {
        // Runs only while a trip is in progress; any failure is logged and the sample is otherwise
        // dropped.
        logger.info(String.format("In-trip data: %s", tripData.toString()))
        try {
            // The accelerometer processor runs first, so the speed processor receives any
            // announcement time it has just updated.
            lastCoachingAnnouncement = accelerometerEventProcessor.updateTripData(tripData, locationInfo, lastCoachingAnnouncement)
            lastCoachingAnnouncement = speedEventProcessor.updateTripData(tripData, locationInfo,lastCoachingAnnouncement)

            // update interim threshold speed with latest version of it
            if (tripData.vehicleSpeed > maxSpeedSinceLastInterval) {
                maxSpeedSinceLastInterval = tripData.vehicleSpeed
            }

            // The trip peak is never reset during a trip; only the interval peak is cleared at
            // each interim event.
            if (tripData.vehicleSpeed > maxSpeedForTrip) {
                maxSpeedForTrip = tripData.vehicleSpeed
            }


            // Create interim event if due
            if (isInterimEventTime()) {
                // The stored last event position moves to each interim location, so the start jump
                // of the next trip is measured from the latest event.
                userPref.lastEventLongitude().put(locationInfo.longitude.toFloat())
                userPref.lastEventLatitude().put(locationInfo.latitude.toFloat())

                // The event carries the interval peak speed gathered since the previous interim
                // event or the start.
                jobManagerProvider.jobManager.addJobInBackground(InterimEventJob(tripData, locationInfo.latitude, locationInfo.longitude, TimeUtil.dateTimeUtc(), TimeUtil.utcOffsetSeconds(), maxSpeedSinceLastInterval))
                lastTimeSinceInterimEvent = System.currentTimeMillis()
                // Resetting to zero, not to the current speed, means the next interval peak comes
                // only from later samples.
                maxSpeedSinceLastInterval = 0
                logger.info("Added interim event to queue")

                // Record memory usage and battery condition
                try {
                    val runtime = Runtime.getRuntime()
                    val freeSize: Long = runtime.freeMemory()
                    val totalSize: Long = runtime.totalMemory()
                    logger.info("Free memory ${freeSize}")
                    logger.info("Total memory ${totalSize}")
                    logger.info("Used memory ${totalSize - freeSize}")

                    // The battery fraction is set on tripData after the interim job was built from
                    // that same object, so it is not known here whether the queued job carries it.
                    val batteryStatus: Intent = context.applicationContext.registerReceiver(
                        null,
                        IntentFilter(Intent.ACTION_BATTERY_CHANGED), Context.RECEIVER_NOT_EXPORTED)!!
                    val status: Int = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
                    val isCharging: Boolean = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL

                    val level: Int = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
                    val scale: Int = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1)

                    val batteryPct: Double = if (level >= 0 && scale > 0) {
                        level / scale.toDouble()
                    } else {
                        -1.0
                    }

                    logger.info("Battery Info - isCharging: $isCharging"  + " Charge: $batteryPct")
                    tripData.batteryLevel = batteryPct
                } catch (e: Exception) {
                    // Diagnostics only
                }
            }
        } catch (e: Exception) {
            logger.error("Failed to process in trip data", e)
        }
    }


    /**
     * Queues the end of trip data together with the current location so that the end of the trip
     * is processed on the processing thread
     * @param tripData
     * @param journeyEndReason
     */
    fun endTrip(tripData: TripData, journeyEndReason: JourneyEndReason) {
        // Called from outside the processing thread; the trip itself is ended later, when the loop
        // takes this item.
        logger.info(String.format("End of trip data: %s", tripData.toString()))
        // With no GPS location the end item is not queued, so the loop keeps running and the trip
        // stays in progress.
        val location = gpsManager.currentLocation
        if (location != null) {
            queue.add(TripQueueItem(tripData, location, journeyEndReason))
         } else {
            logger.info("No gps available")
        }

    }

    /**
     * Clears isRunning directly without queuing an end item; the loop then exits within a second
     * and resets the published state, and no end event is sent.
     */
    fun endBeforeTrip() {
        logger.info("End of monitoring before trip started")
        maxSpeedForTrip = 0
        isRunning = false
    }

    @Throws(PackageManager.NameNotFoundException::class)
    private fun processEndOfTrip(tripData: TripData, locationInfo: LocationInfo, journeyEndReason: JourneyEndReason) {
        // Battery and memory are logged first, and the battery fraction is stored on tripData
        // before the end event is built from it.
        logger.info(String.format("Process end trip data: %s", tripData.toString()))

        // Record memory usage and battery condition
        try {
            val runtime = Runtime.getRuntime()
            val freeSize: Long = runtime.freeMemory()
            val totalSize: Long = runtime.totalMemory()
            logger.info("Free memory ${freeSize}")
            logger.info("Total memory ${totalSize}")
            logger.info("Used memory ${totalSize - freeSize}")

            val batteryStatus: Intent = context.applicationContext.registerReceiver(
                null,
                IntentFilter(Intent.ACTION_BATTERY_CHANGED), Context.RECEIVER_NOT_EXPORTED)!!
            val status: Int = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
            val isCharging: Boolean = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL

            val level: Int = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
            val scale: Int = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1)

            val batteryPct: Double = if (level >= 0 && scale > 0) {
                level / scale.toDouble()
            } else {
                -1.0
            }

            logger.info("Battery Info - isCharging: $isCharging"  + " Charge: $batteryPct")
            tripData.batteryLevel = batteryPct
        } catch (e: Exception) {
            // Diagnostics only
        }

        // Record memory usage
        try {
            val runtime = Runtime.getRuntime()
            val freeSize: Long = runtime.freeMemory()
            val totalSize: Long = runtime.totalMemory()
            logger.info("Free memory ${freeSize}")
            logger.info("Total memory ${totalSize}")
            logger.info("Used memory ${totalSize - freeSize}")
        } catch (e: Exception) {
            // Diagnostics only
        }

        // When no trip is in progress, only the speed reset and loop stop at the end of this
        // method take effect.
        if (TripDataProvider.isTripInProgress) {
            TripDataProvider.isTripInProgress = false
            weatherManager.stop()
            logger.info("End event data: $tripData")

            // Example: with an adjustment of 0.98, a trip of 10,000 m is stored as 9,800 m; any
            // factor other than 1 is applied.
            if (devicePref.finalDistanceAdjustment().get() != 1f) {
                logger.info("TEP so adjustment of final trip distance from ${tripData.tripDistanceInM} m to ... ")

                tripData.tripDistanceInM = (tripData.tripDistanceInM.toFloat() * devicePref.finalDistanceAdjustment().get()).toLong()

                logger.info(" adjusted value of ${tripData.tripDistanceInM} m")
            }

            // The odometer becomes the start reading plus the adjusted trip distance, for example
            // 5,000,000 m plus 9,800 m gives 5,009,800 m, and its save location is set to DEFAULT.
            settingsPref.edit()
                    .odometerInMeters()
                    .put(tripData.odometerAtStartOfTripInM + tripData.tripDistanceInM)
                    .odometerSaveLocation()
                    .put(OdometerSaveLocation.DEFAULT.name).apply()

            // Read back from preferences, so the log shows the value that was stored.
            val actualOdoValue = settingsPref.odometerInMeters()
            logger.info("Updated settings odometer to "+EventFormatHelper.formatOdometerValue(actualOdoValue.get()) + "Km")

            // The end position becomes the reference for the next trip's start jump distance.
            userPref.lastEventLongitude().put(locationInfo.longitude.toFloat())
            userPref.lastEventLatitude().put(locationInfo.latitude.toFloat())
            // Uses the trip peak speed, which is reset to zero once this method returns.
            jobManagerProvider.jobManager.addJobInBackground(EndEventJob(tripData, journeyEndReason, locationInfo.latitude, locationInfo.longitude, TimeUtil.dateTimeUtc(), TimeUtil.utcOffsetSeconds(), maxSpeedForTrip))
            audioPlayer.speakText("End of trip detected.")

            // Check for a possible reminder to update the odometer
            val endOfTripTime = Date().getTime()
            logger.info("Device is of type TEP :" + devicePref.deviceIsTypeTEP().get())
            // The second value is the current month name, which is used as the trip reason wording
            // below.
            val (doOdoReminder, tripReason) = checkForOdometerResetNotification(endOfTripTime)
            if (doOdoReminder && devicePref.deviceIsTypeTEP().get() ) {
                val speakWords: String

                // The reason is left out when the trip reason flag is 0 or the month name is
                // empty.
                if (tripPref.tripReasonEnabledFlag().get() == 0 || tripReason.length == 0) {// if trip reason disabled or not done then don't mention reason
                    speakWords = "Please use Al I settings to enter an up to date vehicle odometer reading"
                } else {// else include reason in string
                    speakWords = "Please use Al I settings to record your end of " +tripReason + " vehicle odometer reading"
                }


                // Saving the announcement time starts the two hour quiet period checked in
                // checkForOdometerResetNotification.
                audioPlayer.speakTextOdometer(speakWords)
                devicePref.lastOdometerResetAnnouncementTimeInMs().put(endOfTripTime)




                // Post the reminder notification
                run {
                    // The fixed id means each new reminder replaces the previous one instead of
                    // adding another.
                    val notificationId = 1235
                    val channelId = "1001" // The id of the channel.
                    val name = speakWords
                    val importance = NotificationManager.IMPORTANCE_HIGH // Importance  for heads-up notification


                    // Notification channels exist only from API 26; on older releases the channel
                    // id is passed to the builder and nothing is created.
                    val mNotificationManager = context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                    // Notification channels exist only from API 26
                    if (Build.VERSION.SDK_INT >= 26) {
                        // The spoken reminder text is also used as the channel name.
                        var mChannel = NotificationChannel(channelId, name, importance)
                        mChannel.enableLights(true)
                        mNotificationManager.createNotificationChannel(mChannel)
                    }


                    val notificationBuilder = NotificationCompat.Builder(context!!, channelId)
                    notificationBuilder.setContentTitle("ALLY Odometer")
                    if (tripPref.tripReasonEnabledFlag().get() == 0 || tripReason.length == 0) {
                        notificationBuilder.setContentText("Record current reading")
                    } else {
                        notificationBuilder.setContentText("Record end of " + tripReason + " reading")
                    }

                    // The icons are looked up by name in another installed package;
                    // getResourcesForApplication throws NameNotFoundException if it is missing,
                    // which this method declares.
                    val mPackageManager: PackageManager = context!!.getPackageManager()

                    // Look up the app icon in the main application's resources
                    var  mApplicationResources: Resources = mPackageManager.getResourcesForApplication("ie.solrono.driverintelligence")

                    var iconId = mApplicationResources.getIdentifier("ally_main_icon","mipmap","ie.solrono.driverintelligence");
                    notificationBuilder.setSmallIcon(iconId)

                    // Set large icon
                    var largeIconId =   mApplicationResources.getIdentifier("ally_main_icon","mipmap","ie.solrono.driverintelligence");
                    // The large icon id comes from the other package's resources but is decoded
                    // from this context's resources.
                    notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context!!.getResources(), largeIconId))

                    notificationBuilder.setCategory("reminder");

                    // The notification has no content intent, so tapping it opens nothing.
                    mNotificationManager.notify(notificationId,notificationBuilder.build());

                }


            }
        }
        // Runs whether or not a trip was in progress, so any end item stops the processing loop.
        maxSpeedForTrip = 0
        isRunning = false
        logger.info("Trip stopped")
    }

    private lateinit var accelerometerEventProcessor: AccelerometerEventProcessor
    private lateinit var speedEventProcessor: SpeedEventProcessor


    /**
     * Returns the great-circle distance in km on a sphere of radius 6371 km. Example: from (0, 0)
     * to (0, 1), dLon is 0.017453 rad, a is about 0.00007615, c is about 0.017453, and the result
     * is about 111.19 km.
     */
    fun haversine(
            lat1: Float,
            lon1: Float,
            lat2: Float,
            lon2: Float
    ): Double {
         // distance between latitudes and longitudes
         val dLat = Math.toRadians((lat2 - lat1).toDouble())
         val dLon = Math.toRadians((lon2 - lon1).toDouble())

         // convert to radians
         val latitude1 = Math.toRadians(lat1.toDouble())
         val latitude2 = Math.toRadians(lat2.toDouble())

         // apply formulae
         val a: Double = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                 Math.cos(latitude1) * Math.cos(latitude2) * Math.sin(dLon / 2) * Math.sin(dLon / 2)
         // atan2 of sqrt(a) and sqrt(1 - a) gives the central angle in radians, from 0 to pi.
         val c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a))
         val EARTH_RADIUS = 6371.0
         return EARTH_RADIUS * c
     }


    /**
     * Other classes can call this to test the reminder rule for a given time; the month name is
     * dropped.
     */
    fun publicCheckForOdometerResetNotification(timeMilli: Long): Boolean {

        // The public version only returns the decision, not the month name
        val (doResetReminder, tripReason) = checkForOdometerResetNotification(timeMilli)

        return doResetReminder
    }

    /**
     * The end of trip time is used only for the two hour quiet period; the month and day come from
     * the current calendar time.
     */
    private fun checkForOdometerResetNotification(endOfTripTime: Long): Pair<Boolean, String> {

         var doResetReminder = false
         val datePrimitiveMsg = StringBuilder()

        // Starts at whatever the preference holds until the first reminder is announced.
        val lastRequestTimePrimitive = devicePref.lastOdometerResetAnnouncementTimeInMs().get()
        val timeSinceLastOdometerNotification = endOfTripTime - lastRequestTimePrimitive

        logger.info("Check for odometer reset reminder.")
        logger.info("Odometer: " + settingsPref.odometerInMeters().get()/1000)
        logger.info("Last reset odometer: " + devicePref.odometerInMetresAtLastReset().get())
        logger.info("Current time (ms): " + endOfTripTime)
        logger.info("Time since last odometer reset announcement (ms): " + timeSinceLastOdometerNotification)

        // Date based check: remind in the last days of each month unless the odometer was already reset then
        val current = Calendar.getInstance();

        // Calendar.MONTH is zero-based, so January is 0.
        val monthFormat         = current.get(Calendar.MONTH)
        var yearForMonthCheck   = current.get(Calendar.YEAR)

        // Uses the default locale, so the month name is spoken in the device language.
        val monthName: String = SimpleDateFormat("MMMM").format(current.time)

        // Example: a 30 day month gives 30 here and 27 after the subtraction below, so reminders
        // fall on days 28, 29 and 30; February in a leap year gives days 27 to 29.
        var lastAllowedDayForReset = current.getActualMaximum(Calendar.DAY_OF_MONTH)

        datePrimitiveMsg.append("Current date : ")
        datePrimitiveMsg.append(current.get(Calendar.DAY_OF_MONTH).toString() +"/")
        datePrimitiveMsg.append(current.get(Calendar.MONTH).toString() +"/")
        datePrimitiveMsg.append(current.get(Calendar.YEAR).toString() )


        datePrimitiveMsg.append(" with max days of: ")
        datePrimitiveMsg.append(lastAllowedDayForReset )

        logger.info(datePrimitiveMsg.toString() )

        // the reminder period is the last 3 days of the month
        lastAllowedDayForReset = lastAllowedDayForReset - 3

        // Get last odometer reset date details from devicePref preferences ...
        val datePrefString = devicePref.lastOdometerResetDate().get()
        datePrimitiveMsg.clear()
        datePrimitiveMsg.append("Last odometer result date: ")
        datePrimitiveMsg.append(datePrefString)

        logger.info(datePrimitiveMsg.toString() )


        var dayOfLastOdometerReset : Int
        var monthOfLastOdometerReset : Int
        var yearOfLastOdometerReset : Int

        // Deal with invalid default initialised last reset date
        if (datePrefString == "01/01/2020") {
            // This stored value is not parsed; it is mapped to fixed day, month and year values.
            logger.info("Deal with invalid default initialised last reset date")
            dayOfLastOdometerReset      = 1
            monthOfLastOdometerReset    = 1
            yearOfLastOdometerReset     = 2020
        } else { // if everything normal extract last reset data from devicePrefs String
            val lastOdomeeterDate = Calendar.getInstance()
            val dateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
            // Parses with the same dd-MM-yyyy pattern that processStartOfTrip uses to store the
            // date; a value in any other form throws ParseException, which is not caught in this
            // method.
            lastOdomeeterDate.time = dateFormat.parse(devicePref.lastOdometerResetDate().get())
            dayOfLastOdometerReset = lastOdomeeterDate.get(Calendar.DAY_OF_MONTH)
            monthOfLastOdometerReset = lastOdomeeterDate.get(Calendar.MONTH)
            yearOfLastOdometerReset = lastOdomeeterDate.get(Calendar.YEAR)
        }
        datePrimitiveMsg.clear()
        datePrimitiveMsg.append("Last odometer reset date: ")
        datePrimitiveMsg.append(devicePref.lastOdometerResetDate().get())
        datePrimitiveMsg.append(" parsed as ")
        datePrimitiveMsg.append(dayOfLastOdometerReset.toString() + "/")
        datePrimitiveMsg.append(monthOfLastOdometerReset.toString() + "/")
        datePrimitiveMsg.append(yearOfLastOdometerReset.toString() )

        logger.info(datePrimitiveMsg.toString() )

        var lastOdometerResetIsThisYear : Boolean = true
                // Despite its name, the flag is cleared only when the last reset is in the current
                // year and month, on a day inside the reminder period; for example, a reset on day
                // 29 of this 30 day month blocks the reminder.
                if (yearForMonthCheck == yearOfLastOdometerReset && (monthFormat == monthOfLastOdometerReset) && dayOfLastOdometerReset > lastAllowedDayForReset) { // already reset within this month's reminder period, so no reminder needed
                    lastOdometerResetIsThisYear = false
        }

        datePrimitiveMsg.clear()
        datePrimitiveMsg.append("Reminder condition check result : ")
        datePrimitiveMsg.append(lastOdometerResetIsThisYear)

        logger.info(datePrimitiveMsg.toString() )


        // Remind when within the reminder period, not already reset in it, and the last announcement was over 2 hours ago
        val numHrs = 2
        // All three must hold: no reset inside this month's reminder period, today inside that
        // period, and more than 7,200,000 ms (two hours) since the last reminder.
        if (lastOdometerResetIsThisYear && (current.get(Calendar.DAY_OF_MONTH) > lastAllowedDayForReset) && timeSinceLastOdometerNotification > numHrs * 60 * 60 *1000) {
            doResetReminder = true
        }

        // Return the decision together with the current month name
        return Pair(doResetReminder, monthName)

    }

    /**
     * A sample can start a trip only when location is available and the last fix is newer than the
     * GPS fix time constant.
     */
    private fun isValidLocation(locationInfo: LocationInfo?): Boolean {
        return locationInfo != null && locationInfo.locationAvailable &&
                locationInfo.timeSinceLastGpsFixMs < GpsConstants.MIN_GPS_FIX_TIME_IN_MS
    }


}
