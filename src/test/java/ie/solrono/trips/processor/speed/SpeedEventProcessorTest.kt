/*
 * Drives a SpeedEventProcessor with samples at set speeds and checks which speed prompts the
 * text-to-speech shadow records. Set-up stops the job manager, starts speech and stores a coaching
 * offset of 0, so each sample over the limits is spoken. One test then raises the offset to show
 * that low-speed prompts stop.
 */
package ie.solrono.trips.processor.speed

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import ie.solrono.audio.AudioManager_
import ie.solrono.common.reporting.data.TripData
import ie.solrono.common.reporting.gps.LocationInfo
import ie.solrono.preferences.SettingsPref_
import ie.solrono.preferences.UserPref_
import ie.solrono.trips.TripTestSupport
import ie.solrono.trips.job.JobManagerProvider_
import ie.solrono.util.trip.AccelerometerAnnouncements
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Speed prompts spoken through the app's text-to-speech engine (Robolectric's shadow is the host). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SpeedEventProcessorTest {

    private lateinit var processor: SpeedEventProcessor
    private val location = LocationInfo(53.35, -6.26, 0f, 20, true, 1000, 90)

    @Before
    fun setUp() {
        TripTestSupport.resetBeans()
        val context = ApplicationProvider.getApplicationContext<Application>()
        val jobManager = JobManagerProvider_.getInstance_(context).jobManager
        jobManager.stop()
        val audioPlayer = AudioManager_.getInstance_(context).audioPlayer()
        TripTestSupport.startSpeech()
        SettingsPref_(context).edit().coachingOffsetGs().put(0f).apply()
        // An offset stored after creation still takes effect, so the processor reads it from
        // settings as it runs.
        processor = SpeedEventProcessor.createNewSpeedEventProcessor(context, jobManager, audioPlayer, UserPref_(context))
    }

    @After
    fun tearDown() = TripTestSupport.resetBeans()

    /** A sample at the given speed with no coaching prompt given before it (time 0). */
    private fun drive(speed: Int) = processor.updateTripData(TripData(vehicleSpeed = speed), location, 0L)

    @Test
    fun highSpeedPromptsCycleThroughAllPrompts() {
        // Nine samples at 140 give nine prompts; four prompts match the whole set, so the set
        // holds four distinct prompts and each run of four uses every one before any repeats.
        repeat(9) { drive(140) }
        val spoken = TripTestSupport.spoken()
        assertEquals(9, spoken.size)
        assertEquals(AccelerometerAnnouncements.HIGH_SPEED_PROMPTS.toSet(), spoken.take(4).toSet())
        assertEquals(AccelerometerAnnouncements.HIGH_SPEED_PROMPTS.toSet(), spoken.subList(4, 8).toSet())
    }

    @Test
    fun lowSpeedPromptsOnlyWithoutCoachingOffset() {
        repeat(4) { drive(120) }
        val spoken = TripTestSupport.spoken()
        assertEquals(4, spoken.size)
        // Three prompts give the whole low-speed set, so each is used once before any repeats.
        assertEquals(AccelerometerAnnouncements.LOW_SPEED_PROMPTS.toSet(), spoken.take(3).toSet())

        SettingsPref_(ApplicationProvider.getApplicationContext<Application>()).edit().coachingOffsetGs().put(0.05f).apply()
        // With the offset at 0.05, neither 120 nor 110 adds a prompt, so the count stays at four.
        drive(120)
        drive(110)
        assertEquals(4, TripTestSupport.spoken().size)
    }
}
