/*
 * A Callable that, while a trip is in progress and a location is available, fetches the current
 * weather on a worker executor, may speak a weather message, saves the last event position, queues
 * a WeatherEventJob and then reschedules itself. A successful run reschedules this same instance
 * after 15 minutes, so newTrip and lastAudioType carry over between runs. A failed run, or one
 * with no location, schedules a fresh instance after 3 minutes, which resets that state. Whether
 * to speak is decided first by the in-memory lastAudioType, then by the last code and playout time
 * saved in weatherPref. If no trip is in progress, nothing is rescheduled and the chain of runs
 * ends.
 */
package ie.solrono.weather

import android.content.Context

import com.birbit.android.jobqueue.JobManager

import ie.solrono.audio.AudioPlayer
import ie.solrono.client.WeatherClient
import ie.solrono.common.reporting.data.TripDataProvider
import ie.solrono.driverintelligencelogger.LoggerFactory
import ie.solrono.preferences.UserPref_
import ie.solrono.preferences.WeatherPref_
import ie.solrono.util.time.TimeUtil
import ie.solrono.util.weather.WeatherAudioUtil

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class WeatherManagerRepeatingTask(private val context: Context,
                                  private val taskExecutorService: ExecutorService,
                                  private val scheduledExecutorService: ScheduledExecutorService,
                                  private val weatherClient: WeatherClient,
                                  private val audioPlayer: AudioPlayer,
                                  private val weatherPref: WeatherPref_,
                                  private val userPref: UserPref_,
                                  private val jobManager: JobManager) : Callable<Boolean> {

    /**
     * Stays true until the first playout allowed by the 30-minute fallback. After that, only a
     * code different from the stored one can be spoken, until a fresh instance is created.
     */
    private var newTrip: Boolean = true
    /**
     * Starts at 0. A message code equal to this value skips the whole audio branch.
     */
    private var lastAudioType=0

    override fun call(): Boolean {
        val addressInfo = TripDataProvider.locationInfo
        if (addressInfo.locationAvailable && TripDataProvider.isTripInProgress) {
            try {
                // get() blocks this scheduled thread until the lookup finishes. Any exception from
                // the lookup is caught below and leads to a retry.
                val weatherResponse = taskExecutorService.submit(WeatherLookupTask(weatherClient, addressInfo)).get()

                val currentCondition = weatherResponse.getCurrentCondition()
                val weatherAudioMessageCode = WeatherAudioUtil.getWeatherCodeForAudio(currentCondition.weatherCode)
                if ( weatherAudioMessageCode != lastAudioType && audioPlayer.isTripEnabled && audioPlayer.isCoachingEnabled) {

                    // This is set before the "default" and playout checks, so a code that is
                    // turned down here is not reconsidered by this instance.
                    lastAudioType=weatherAudioMessageCode


                    val audio = WeatherAudioUtil.getWeatherAudioMessage(weatherAudioMessageCode, currentCondition.tempC)

                    // A message equal to "default", in any letter case, is never spoken.
                    if(!audio.equals("default",true)) {
                        if (checkIfPlayAudio(weatherAudioMessageCode)) {
                            playAudioMessage(audio)
                            // The time and code are saved only after speaking, so
                            // checkLastPlayoutCodePass always compares against the last spoken
                            // code.
                            weatherPref.edit()
                                    .lastWeatherPlayoutTime().put(sdf.format(Calendar.getInstance().time)).apply()
                            weatherPref.edit()
                                    .lastWeatherCodeForAudio().put(weatherAudioMessageCode).apply()

                        }
                    }}
                // The position is saved on every successful lookup, whether or not audio was
                // played.
                userPref.lastEventLongitude().put(addressInfo.longitude.toFloat())
                userPref.lastEventLatitude().put(addressInfo.latitude.toFloat())
                // If weatherDesc is null or empty, this throws and control goes to the catch
                // block. The position saved above is kept, but the job is not queued.
                jobManager.addJobInBackground(WeatherEventJob(TripDataProvider.tripData,
                        addressInfo.latitude, addressInfo.longitude,
                        TimeUtil.dateTimeUtc(), TimeUtil.utcOffsetSeconds(),
                        currentCondition.weatherCode,
                        currentCondition.weatherDesc!![0].description!!))
                // This schedules this same instance again, so newTrip and lastAudioType
                // carry over from one run to the next.
                scheduledExecutorService.schedule(
                        this,
                        WEATHER_TASK_INTERVAL_MINS,
                        TimeUnit.MINUTES)
                return true

            } catch (e: Exception) {                logger.error("Failed to execute weather manager tasks", e)
                // A new instance starts with newTrip true and lastAudioType 0.
                scheduledExecutorService.schedule(
                        WeatherManagerRepeatingTask(context, taskExecutorService, scheduledExecutorService, weatherClient, audioPlayer, weatherPref, userPref, jobManager),
                        WEATHER_TASK_RETRY_INTERVAL_MINS,
                        TimeUnit.MINUTES)
            }

        } else if(!TripDataProvider.isTripInProgress){
            logger.error("Trip not in progress so don't get weather or schedule future task")
        } else {
            logger.error("The gps is not locationAvailable. Cannot get weather")
            if(TripDataProvider.isTripInProgress) {
                scheduledExecutorService.schedule(WeatherManagerRepeatingTask(context, taskExecutorService,
                        scheduledExecutorService, weatherClient, audioPlayer, weatherPref, userPref, jobManager),
                        WEATHER_TASK_RETRY_INTERVAL_MINS, TimeUnit.MINUTES
                )
            }
        }
        // Every path except the successful lookup returns false.
        return false
    }


    private fun playAudioMessage(weatherAudioMessage: String) {
        logger.debug("Playing weather message audioPlayer")
        audioPlayer.speakText(weatherAudioMessage)
    }

    // decide whether the weather message should be played, based on the last played code and time
    fun checkIfPlayAudio(weatherAudioCode: Int): Boolean {
        // Example: the stored code is 3, the current code is 3, 45 minutes have passed and newTrip
        // is true, so this returns true and clears newTrip. A later run with the same code then
        // returns false.
        val checkLastPlayoutCodePass = checkLastPlayoutCodePass(weatherAudioCode)
        var checkLastPlayoutTimePassFallback: Boolean
        try {
            checkLastPlayoutTimePassFallback = checkLastPlayoutTimePass()
        } catch (e: Exception) {
            logger.error("Error checking the last playout time", e)
            // Any exception while reading or parsing the stored time counts as "not enough time
            // has passed".
            checkLastPlayoutTimePassFallback = false
        }

        logger.debug("Checking if audioPlayer should be played {$checkLastPlayoutCodePass, $checkLastPlayoutTimePassFallback, $newTrip}")
        if (checkLastPlayoutCodePass) {
            return true
        } else if (newTrip) {
            if (!checkLastPlayoutCodePass && checkLastPlayoutTimePassFallback) {
                newTrip = false
                return true
            } else
                return false
        }
        return false
    }

    // lastWeatherPlayoutCode - saved in weather pref class can be null if never played out before
    // weatherAudioCode - int that has been decoded from the weather condition retrieved from API
    protected fun checkLastPlayoutCodePass(weatherAudioCode: Int): Boolean {
        val lastWeatherPlayoutCode = weatherPref.lastWeatherCodeForAudio().get()
        // A null stored code means nothing has been played yet, so it passes.
        return lastWeatherPlayoutCode == null || lastWeatherPlayoutCode != weatherAudioCode
    }

    // last weather playout time stored in pref class - can return null if never played before
    // sdf is the simpledateformatter
    // do time compare and see if 30mins passed since last weather audio playout was triggered
    @Throws(ParseException::class)
    fun checkLastPlayoutTimePass(): Boolean {
        val storedDateString = weatherPref.lastWeatherPlayoutTime().get()
        val storedDate = Calendar.getInstance()
        val now = Calendar.getInstance()
        // The stored string must match the sdf pattern used when it was written in call().
        storedDate.time = sdf.parse(storedDateString)
        return isValidTime(now, storedDate)
    }

    private fun isValidTime(time1: Calendar, time2: Calendar): Boolean {
        try {
            // ceil rounds partial minutes up. For example, 29 min 1 s becomes 29.02 and then 30,
            // which passes. A stored time in the future gives a negative value, which fails.
            val timeDifferenceInMins = Math.ceil((time1.timeInMillis - time2.timeInMillis).toDouble() / 60000).toLong()
            logger.debug("Time difference is $timeDifferenceInMins")
            return timeDifferenceInMins >= MIN_PLAYOUT_DELAY_MINS
        } catch (e: Exception) {
            logger.error("Error validating time", e)
        }

        return false
    }

    companion object {
        private val logger = LoggerFactory.getLogger(WeatherManagerRepeatingTask::class.java)
        /**
         * One formatter is shared by every instance and uses the default locale and time zone,
         * both for writing and for parsing.
         */
        private val sdf = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault())

        /**
         * These are the delay in minutes after a successful run, the retry delay after a failure
         * or missing location, and the minimum gap before a same-code playout.
         */
        val WEATHER_TASK_INTERVAL_MINS: Long = 15
        val WEATHER_TASK_RETRY_INTERVAL_MINS: Long = 3
        val MIN_PLAYOUT_DELAY_MINS: Long = 30
    }
}
