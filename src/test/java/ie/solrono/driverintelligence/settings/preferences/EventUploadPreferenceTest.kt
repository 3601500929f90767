/*
 * Registers a fresh DAN on the shared stub server and, with the job manager stopped, queues a
 * start event and a speed event. It then clicks the upload-now preference and waits for the queue
 * to empty and both events to reach the server. The queue is counted on a separate thread, since
 * the job manager answers only off the main thread.
 */
package ie.solrono.driverintelligence.settings.preferences

import android.app.Activity
import android.app.Application
import ie.solrono.client.manager.ClientManager_
import ie.solrono.common.reporting.data.TripData
import ie.solrono.stub.server.StubServer
import ie.solrono.trips.TripTestSupport
import ie.solrono.trips.TripTestSupport.await
import ie.solrono.trips.job.JobManagerProvider_
import ie.solrono.trips.jobs.events.SpeedEventJob
import ie.solrono.trips.jobs.events.StartEventJob
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.concurrent.Executors

/** Settings' "upload now": the events kept in the queue are sent and the queue empties. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EventUploadPreferenceTest {

    @After
    fun tearDown() = TripTestSupport.resetBeans()

    @Test
    fun uploadNowSendsTheQueuedEvents() {
        TripTestSupport.resetBeans()
        // The stub server is shared across tests, so the time suffix gives each run a DAN of its
        // own.
        val dan = "UPLOAD" + System.nanoTime()
        val server = StubServer.shared()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        ClientManager_.getInstance_(activity).solronoClient()
                .registerUser(dan, "imei-up", "0851111111", "1.0", "0", "2026-12-16 07:00:00", 0).execute()
        val jobManager = JobManagerProvider_.getInstance_(activity).jobManager
        // Stopped, the job manager keeps added jobs queued instead of running them, so the count
        // below sees both.
        jobManager.stop()
        val tripData = TripData(dan = dan, imei = "imei-up", vehicleSpeed = 50)
        jobManager.addJobInBackground(StartEventJob(tripData, 53.35, -6.26, "2026-12-16 08:00:00", 0))
        jobManager.addJobInBackground(SpeedEventJob(tripData, 53.36, -6.27, "2026-12-16 08:03:00", 0))
        val queued = { Executors.newSingleThreadExecutor().submit<Int> { jobManager.count() }.get() }
        assertEquals(2, queued())

        val preference = EventUploadPreference(activity)
        preference.onPreferenceClickListener.onPreferenceClick(preference)

        // count() leaves out a job while it runs: wait for the last upload to reach the server too
        await("queue emptied") { queued() == 0 && server.app.driver(dan).events.size == 2 }
        // Checks both the event types and the order in which they reached the server.
        assertEquals(listOf("5", "1"), server.app.driver(dan).events.map { it["eventType"] })
    }
}
