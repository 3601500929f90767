package ie.solrono.trips.processor

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import ie.solrono.common.reporting.data.TripData
import ie.solrono.common.reporting.data.TripDataProvider
import ie.solrono.common.reporting.gps.LocationInfo
import ie.solrono.gps.manager.GpsManager_
import ie.solrono.trips.JourneyEndReason
import ie.solrono.trips.TripTestSupport
import ie.solrono.trips.TripTestSupport.await
import ie.solrono.trips.job.JobManagerProvider_
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The rules a trip rests on, through the processor's own loop: the start speed and the age of the
 * GPS fix, and an end request while there is no fix.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TripDataProcessorTest {

    private lateinit var processor: TripDataProcessor_
    private lateinit var gps: GpsManager_

    @Before
    fun setUp() {
        TripTestSupport.resetBeans()
        TripTestSupport.useServers("http://localhost:1/", "http://localhost:1/")
        val context = ApplicationProvider.getApplicationContext<Application>()
        JobManagerProvider_.getInstance_(context).jobManager.stop()
        gps = GpsManager_.getInstance_(context)
        processor = TripDataProcessor_.getInstance_(context)
        processor.start()
        await("processor loop") { processor.isRunning }
    }

    @After
    fun tearDown() {
        processor.endBeforeTrip()
        TripTestSupport.resetBeans()
    }

    /**
     * Feeds one sample at the given speed with a fix of the given age, then a standing sample that
     * is taken only once the first is done; true if a trip is then in progress.
     */
    private fun feed(speed: Int, fixAgeMs: Long): Boolean {
        gps.currentLocation = LocationInfo(53.35, -6.26, speed.toFloat(), 20, true, fixAgeMs, 90)
        processor.addTripDataPoint(TripData(vehicleSpeed = speed))
        val probe = TripData(vehicleSpeed = 0)
        processor.addTripDataPoint(probe)
        await("sample processed") { TripDataProvider.tripData === probe }
        return TripDataProvider.isTripInProgress
    }

    @Test
    fun tripStartsOnlyAboveStartSpeedWithFreshFix() {
        assertFalse("15 km/h is not above the start speed", feed(15, 1000))
        assertFalse("a fix 15 s old is too old", feed(40, 15000))
        assertTrue(feed(16, 14999))
    }

    @Test
    fun endWithoutFixIsDroppedAndTripGoesOn() {
        assertTrue(feed(50, 1000))
        gps.currentLocation = null
        processor.endTrip(TripData(vehicleSpeed = 0), JourneyEndReason.ENGINE_OFF_REASON)
        assertTrue(feed(50, 1000))
        assertTrue(processor.isRunning)

        processor.endTrip(TripData(vehicleSpeed = 0), JourneyEndReason.ENGINE_OFF_REASON)
        await("trip end") { !processor.isRunning && !TripDataProvider.isTripInProgress }
    }
}
