/*
 * Sets the static TripDataProvider state and builds InTripScreen_ and vehicleCrashActivity_ under
 * Robolectric. It sends the trip-ended and crash-countdown broadcasts by their action strings and
 * checks which activity each screen starts next and what it writes to DevicePref_. resetBeans runs
 * before and after each test, so singletons holding an earlier test's context do not reach the
 * next one. nextStarted pops from the application-wide queue, so each call uses up one started
 * intent.
 */
package ie.solrono.driverintelligence

import android.app.Application
import android.content.Intent
import android.widget.Button
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import ie.solrono.common.reporting.data.TripData
import ie.solrono.common.reporting.data.TripDataProvider
import ie.solrono.preferences.DevicePref_
import ie.solrono.trips.TripTestSupport
import ie.solrono.trips.TripTestSupport.await
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The in-trip screen and the crash screen, as the trip and crash broadcasts drive them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TripScreensTest {

    private lateinit var app: Application

    @Before
    fun setUp() {
        TripTestSupport.resetBeans()
        app = ApplicationProvider.getApplicationContext()
    }

    @After
    fun tearDown() = TripTestSupport.resetBeans()

    /**
     * Pops the next intent started anywhere in the app, or gives null when the queue is empty.
     */
    private fun nextStarted(): String? = shadowOf(app).nextStartedActivity?.component?.className

    @Test
    fun inTripScreenShowsTheTripAndGoesHomeWhenItEnds() {
        // Set before the activity is built, so the screen starts with a trip in progress and these
        // figures.
        TripDataProvider.isTripInProgress = true
        // 2500 m is 2.5 km, which the assert below formats with "%.2f %s" as "2.50 Km" in the
        // default locale.
        TripDataProvider.tripData = TripData(tripDistanceInM = 2500, tripDurationSec = 125)
        val screen = Robolectric.buildActivity(InTripScreen_::class.java).setup().get()
        val distance = screen.findViewById<TextView>(R.id.distanceTV)!!
        // Polls until the text is filled in, since the screen may fill it after setup returns.
        await("distance shown") { distance.text.isNotEmpty() }
        assertEquals(String.format("%.2f %s", 2.5f, "Km"), distance.text.toString())
        assertTrue(screen.findViewById<TextView>(R.id.timeTV)!!.text.isNotEmpty())

        app.sendBroadcast(Intent("TRIP_ENDED_INTENT_ACTION"))
        // Delivers the broadcast; the screen must then finish and start AllyHomeActivity_.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(screen.isFinishing)
        assertEquals(AllyHomeActivity_::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    @Test
    fun crashScreenOpensOnCountdownAndThreeTapsCancelIt() {
        TripDataProvider.isTripInProgress = true
        val screen = Robolectric.buildActivity(InTripScreen_::class.java).setup().get()
        app.sendBroadcast(Intent("CRASH_COUNTDOWN_STARTED_INTENT_ACTION"))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(vehicleCrashActivity_::class.java.name, nextStarted())
        assertTrue(screen.isFinishing)

        // Setting the countdown flag and then building a new InTripScreen_ checks that the screen
        // opens the crash screen on start, not only on the broadcast.
        val devicePref = DevicePref_(app)
        devicePref.edit().emergencyCallCountdownActive().put(true).apply()
        Robolectric.buildActivity(InTripScreen_::class.java).setup()
        assertEquals("a countdown still running opens the crash screen", vehicleCrashActivity_::class.java.name, nextStarted())

        val crash = Robolectric.buildActivity(vehicleCrashActivity_::class.java).setup().get()
        val cancel = crash.findViewById<Button>(R.id.vehicle_crash_cancel)!!
        // The first two taps leave the countdown active; only the third clears it, finishes the
        // crash screen and starts InTripScreen_ again.
        cancel.performClick()
        cancel.performClick()
        assertTrue(devicePref.emergencyCallCountdownActive().get())
        cancel.performClick()
        assertFalse(devicePref.emergencyCallCountdownActive().get())
        assertTrue(crash.isFinishing)
        assertEquals(InTripScreen_::class.java.name, nextStarted())
    }
}
