/*
 * Runs the app's device service under Robolectric with a GENERIC_BLE device chosen in DevicePref_,
 * feeds it location updates through the shadow location manager, and checks what the shared
 * StubServer and the spoken output record. setUp registers a fresh driver on the server and writes
 * the user, device, permission and GPS state before it builds and starts the service, so the
 * service starts with a selected device and GPS on. Tests drive the service by calling its device
 * callbacks directly, then poll with await until the trip flag, the uploaded events or the spoken
 * lines change.
 */
package telvetra.ie.devices

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.IntentFilter
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import androidx.test.core.app.ApplicationProvider
import ie.solrono.client.manager.ClientManager_
import ie.solrono.driverintelligence.AllySplashScreen_
import ie.solrono.common.reporting.data.TripDataProvider
import ie.solrono.preferences.DevicePref_
import ie.solrono.preferences.UserPref_
import ie.solrono.stub.server.StubServer
import ie.solrono.trips.TripTestSupport
import ie.solrono.trips.TripTestSupport.await
import ie.solrono.trips.processor.TripDataProcessor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import telvetra.ie.devices.receiver.BaseDeviceConnectedReceiver
import java.time.Duration

/**
 * Trip recording as the app runs it: the device service with a selected ABU device (GenericBle),
 * GPS fixes from the platform's location manager, events uploaded to the server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeviceServiceTest {

    /** A driver of its own for each test, since the stand-in server lives as long as the JVM. */
    private val dan = "TRIPS" + System.nanoTime()
    private val imei = "imei-trips"
    private lateinit var app: Application
    private lateinit var server: StubServer
    private lateinit var locationManager: LocationManager
    private lateinit var controller: ServiceController<DeviceService_>
    /**
     * Starting latitude. Each simulated update raises it by 0.001 first, and
     * weatherIsLookedUpDuringATrip places its weather condition at this starting value.
     */
    private var latitude = 53.3498

    @Before
    fun setUp() {
        TripTestSupport.resetBeans()
        app = ApplicationProvider.getApplicationContext()
        server = StubServer.shared()
        // Registers the per-test driver through the app's own client. execute() runs the call
        // synchronously, so the driver exists on the server before the prefs below point the app
        // at it.
        ClientManager_.getInstance_(app).solronoClient()
                .registerUser(dan, imei, "0851111111", "1.0", "0", "2026-12-16 07:00:00", 0).execute()
        UserPref_(app).edit().dan().put(dan).imei().put(imei).apply()
        DevicePref_(app).edit().deviceTypeName().put(DeviceType.GENERIC_BLE.name)
                .bluetoothDeviceAddress().put("C0:FF:EE:00:00:01").deviceSelected().put(true).apply()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        locationManager = app.getSystemService(LocationManager::class.java)!!
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // Builds the service and runs onCreate, then onStartCommand with no intent and start id 1.
        // Every later controller.get() returns this same instance.
        controller = Robolectric.buildService(DeviceService_::class.java).create().startCommand(0, 1)
        TripTestSupport.startSpeech()
    }

    @After
    fun tearDown() {
        controller.destroy()
        TripTestSupport.resetBeans()
    }

    /** A GPS fix about 110 m north of the last one, two seconds later. */
    private fun fix(speedKmh: Float) {
        latitude += 0.001
        // Advances the main looper clock 2 s before each update, so successive updates are two
        // seconds apart and any work the service scheduled in between has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = this@DeviceServiceTest.latitude
            longitude = -6.2603
            accuracy = 5f
            // Location speed is in metres per second, so 50 km/h becomes 50 / 3.6 ≈ 13.9 m/s.
            speed = speedKmh / 3.6f
            time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
    }

    /**
     * Event types of every event uploaded for this driver, in the server's order. The !! fails the
     * test if an event has no eventType.
     */
    private fun events(): List<String> = server.app.driver(dan).events.map { it["eventType"]!! }

    /** The device is seen and the vehicle moves off: a trip starts. */
    private fun startTrip() {
        controller.get().onDeviceConnected()
        fix(50f)
        fix(50f)
        fix(55f)
        await("trip start") { TripDataProvider.isTripInProgress }
    }

    @Test
    fun tappingTheServiceNotificationOpensTheApp() {
        // The tap target is the content PendingIntent of the notification the service last posted
        // in the foreground. Its shadow tells whether it starts an activity and which intent it
        // carries.
        val tap = shadowOf(shadowOf(controller.get()).lastForegroundNotification.contentIntent)
        assertTrue(tap.isActivity)
        assertEquals(AllySplashScreen_::class.java.name, tap.savedIntent.component!!.className)
    }

    @Test
    fun tripIsRecordedAndUploaded() {
        var ended = false
        // The test relies on BaseDeviceConnectedReceiver delivering the trip-ended broadcast to
        // onDeviceDisconnected. The receiver is registered before the trip starts, so the
        // broadcast cannot arrive before it is listening.
        app.registerReceiver(object : BaseDeviceConnectedReceiver() {
            override fun onDeviceDisconnected(context: Context) {
                ended = true
            }
        }, IntentFilter(TripDataProcessor.TRIP_ENDED_INTENT_ACTION), Context.RECEIVER_NOT_EXPORTED)

        startTrip()
        // One more update at 60 km/h, then the disconnect ends the trip.
        fix(60f)
        controller.get().onDeviceDisconnected("device gone")

        await("trip ended broadcast") { ended }
        await("end event uploaded") { "6" in events() }
        // Once the end event has arrived, the uploaded events begin with type 5 and finish with
        // type 6.
        assertEquals("5", events().first())
        assertEquals("6", events().last())
        val spoken = TripTestSupport.spoken()
        assertTrue(spoken.toString(), spoken.contains("Al I is scoring this trip. "))
        assertTrue(spoken.toString(), spoken.contains("End of trip detected."))
    }

    @Test
    fun weatherIsLookedUpDuringATrip() {
        // The condition sits at the starting latitude, before startTrip moves it north.
        server.weather.setCondition(latitude, -6.2603, 308, "Heavy rain", 10)

        startTrip()

        await("weather event uploaded") { "8" in events() }
        assertTrue(server.weather.queries().isNotEmpty())
        assertTrue(TripTestSupport.spoken().contains("Roads are reported to be wet and your stopping distance may be increased."))
        // Ends the trip and waits for it, so the service is not mid-trip when tearDown destroys
        // it.
        controller.get().onDeviceDisconnected("device gone")
        await("trip end") { !TripDataProvider.isTripInProgress }
    }

    @Test
    fun crashIsReportedToTheServer() {
        UserPref_(app).edit().crashNotificationEnabled().put(true).apply()

        // Passes speed -1 and a max crash index of 7. The server's record must show speed 0 and
        // index 7.
        controller.get().onVehicleCrashEvent(dan, imei, 53.35, -6.26, 90, -1, "2026-12-16 08:10:00", "HIGH", 2, true, 7)

        await("crash report") { server.app.driver(dan).crashes.isNotEmpty() }
        val crash = server.app.driver(dan).crashes[0]
        assertEquals("a negative speed is sent as 0", "0", crash["speed"])
        assertEquals("7", crash["maxCrashIndex"])
        await("success spoken") {
            "Notification of vehicle crash to emergency centre has completed successfully" in TripTestSupport.spoken()
        }
    }
}
