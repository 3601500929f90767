/*
 * Runs the weather checks as an AndroidAnnotations bean. After injection, init builds the
 * preferences, the weather client and a single-thread task executor. start schedules a
 * WeatherManagerRepeatingTask at once on a single-thread scheduled executor and hands it both
 * executors, the client, an audio player, the preferences and the JobManager. stop cancels that
 * task and shuts the scheduler down. scheduledFuture acts as the "already started" guard.
 */
package ie.solrono.weather

import android.content.Context
import com.birbit.android.jobqueue.JobManager
import ie.solrono.audio.AudioManager
import ie.solrono.client.WeatherClient
import ie.solrono.client.manager.ClientManager
import ie.solrono.driverintelligencelogger.LoggerFactory
import ie.solrono.preferences.UserPref_
import ie.solrono.preferences.WeatherPref_
import org.androidannotations.annotations.AfterInject
import org.androidannotations.annotations.Bean
import org.androidannotations.annotations.RootContext
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

open class WeatherManager {

    companion object {

        private val logger = LoggerFactory.getLogger(WeatherManager::class.java)
    }

    /**
     * Changed only by start and stop; readable from outside but not writable.
     */
    var isRunning: Boolean = false
        private set
    private lateinit var weatherClient: WeatherClient
    /**
     * Non-null from start until stop. start does nothing while it is set, and stop clears it.
     */
    private var scheduledFuture: ScheduledFuture<Boolean>? = null
    private var weatherScheduledExecutorService: ScheduledExecutorService? = null
    /**
     * Created once in init and never shut down in this class, so it survives stop/start cycles,
     * unlike the scheduler.
     */
    private var taskExecutorService: ExecutorService? = null
    protected lateinit var weatherPref: WeatherPref_
    protected lateinit var userPref: UserPref_
    @RootContext
    protected lateinit var context: Context

    @Bean
    protected lateinit var clientManager: ClientManager

    @Bean
    protected lateinit var audio: AudioManager

    /**
     * Called after context, clientManager and audio are injected, so they are usable here. start
     * depends on weatherClient and taskExecutorService being set by this method.
     */
    @AfterInject
    protected fun init() {
        weatherPref = WeatherPref_(context)
        userPref = UserPref_(context)
        weatherClient = clientManager.weatherClient()
        taskExecutorService = Executors.newSingleThreadExecutor()
        logger.info("Weather manager initialized")
    }

    fun start(jobManager: JobManager) {
        if (scheduledFuture == null) {
            logger.info("Starting the weather manager")
            // stop calls shutdownNow on the scheduler, and a shut-down executor rejects new tasks,
            // so a restart needs a fresh one.
            if (weatherScheduledExecutorService == null || weatherScheduledExecutorService!!.isShutdown || weatherScheduledExecutorService!!.isTerminated) {
                weatherScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
            }
            // A delay of 0 runs the task immediately. If init has not run, taskExecutorService!!
            // throws.
            scheduledFuture = weatherScheduledExecutorService?.schedule(WeatherManagerRepeatingTask(context, taskExecutorService!!, weatherScheduledExecutorService!!, weatherClient, audio.audioPlayer(), weatherPref, userPref, jobManager), 0, TimeUnit.MINUTES)
            isRunning = true
        }
    }

    fun stop() {
        logger.info("Stopping the weather manager")
        // cancel(true) interrupts the task if it is running. Both calls are null-checked, so stop
        // before any start does not throw.
        scheduledFuture?.cancel(true)
        weatherScheduledExecutorService?.shutdownNow()
        isRunning = false
        scheduledFuture = null
    }

}
