/*
 * Feeds accelerometer samples to an AccelerometerEventProcessor built on the app's job manager and
 * audio player, then counts the jobs it queues and the prompts it speaks. Set-up stops the job
 * manager, so every event sent stays queued to be counted. It also starts speech so that prompts
 * are recorded. Axis 0 carries braking when negative and acceleration when positive; axis 1
 * carries turns.
 */
package ie.solrono.trips.processor.accelerometer

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.birbit.android.jobqueue.JobManager
import ie.solrono.audio.AudioManager_
import ie.solrono.common.reporting.data.TripData
import ie.solrono.common.reporting.gps.LocationInfo
import ie.solrono.trips.TripTestSupport
import ie.solrono.trips.job.JobManagerProvider_
import ie.solrono.util.trip.AccelerometerAnnouncements
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.concurrent.Executors

/**
 * The accelerometer event rules: when an event is sent (queued for upload) and when it is also
 * spoken as a coaching prompt.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccelerometerEventProcessorTest {

    private lateinit var jobManager: JobManager
    private lateinit var processor: AccelerometerEventProcessor
    private val location = LocationInfo(53.35, -6.26, 50f, 20, true, 1000, 90)

    @Before
    fun setUp() {
        TripTestSupport.resetBeans()
        val context = ApplicationProvider.getApplicationContext<Application>()
        jobManager = JobManagerProvider_.getInstance_(context).jobManager
        jobManager.stop()
        val audioPlayer = AudioManager_.getInstance_(context).audioPlayer()
        TripTestSupport.startSpeech()
        processor = AccelerometerEventProcessor(jobManager, audioPlayer)
    }

    @After
    fun tearDown() = TripTestSupport.resetBeans()

    /** One event on one axis: its peak, held for the given time, then back to rest. */
    private fun event(axis: Int, peak: Float, heldMs: Long = 20) {
        // Sleeping half the hold time after each sample makes the peak last about the hold time
        // from its first sample to the rest sample; with the default 20 ms that is two 10 ms
        // pauses.
        for (value in floatArrayOf(peak, peak, 0f)) {
            val accelerations = arrayOf(0f, 0f, 0f)
            accelerations[axis] = value
            // Speed 50 and the fixed location are the same for every sample; only the acceleration
            // on the chosen axis changes.
            processor.updateTripData(TripData(avgAccelarations = accelerations, vehicleSpeed = 50), location, 0L)
            Thread.sleep(heldMs / 2)
        }
    }

    /** Jobs in the queue; the queue answers only off the main thread. */
    private fun queued(): Int = Executors.newSingleThreadExecutor().submit<Int> { jobManager.count() }.get()

    @Test
    fun eventsAreSentOnlyPastTheirThresholds() {
        event(0, -0.3f)
        event(1, 0.3f)
        event(1, -0.3f)
        event(0, 0.3f, heldMs = 200)
        // Peaks of 0.3 stay below the thresholds, and an acceleration of 0.3 held 200 ms is too
        // short to count.
        assertEquals("braking, turns under 0.35 and a short acceleration are not sent", 0, queued())

        event(0, -0.4f)
        event(1, 0.4f)
        event(1, -0.4f)
        event(0, 0.3f, heldMs = 1200)
        // Peaks of 0.4 on braking and both turns, plus the same 0.3 acceleration now held 1200 ms,
        // each queue one event: four in all.
        assertEquals(4, queued())
    }

    @Test
    fun onlyStrongEventsAreSpoken() {
        event(0, -0.42f)
        assertEquals("a braking peak of 0.42 is under 0.4 plus the 0.05 offset", 0, TripTestSupport.spoken().size)

        // A braking peak of 0.5 is above 0.45, so exactly one prompt is spoken, taken from the
        // braking prompts.
        event(0, -0.5f)
        val spoken = TripTestSupport.spoken()
        assertEquals(1, spoken.size)
        assertTrue(spoken[0] in AccelerometerAnnouncements.BREAKING_PROMPTS)
    }
}
