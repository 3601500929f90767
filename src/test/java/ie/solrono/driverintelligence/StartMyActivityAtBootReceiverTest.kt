/*
 * Sends the boot-completed broadcast through the shadow application, which delivers it to the
 * receiver the manifest declares. It checks that the receiver starts DeviceService_ only once the
 * device-selected preference is true. The plain Application config keeps the app's own Application
 * class out of the run.
 */
package ie.solrono.driverintelligence

import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import ie.solrono.preferences.DevicePref_
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import telvetra.ie.devices.DeviceService_

/** The boot broadcast, delivered to the receiver the manifest declares, starts trip recording. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StartMyActivityAtBootReceiverTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()

    private fun boot() {
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        // Broadcast delivery is posted to the main looper, so idling it runs the receiver before
        // the caller checks for a started service.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun bootStartsTheDeviceServiceOnceADeviceIsSelected() {
        boot()
        // With no device selected yet, the first boot starts no service.
        assertNull(shadowOf(app).nextStartedService)

        // After this write, the same broadcast must start DeviceService_.
        DevicePref_(app).edit().deviceSelected().put(true).apply()
        boot()
        assertEquals(DeviceService_::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }
}
