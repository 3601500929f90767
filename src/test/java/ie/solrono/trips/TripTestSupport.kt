package ie.solrono.trips

import android.os.Looper
import android.speech.tts.TextToSpeech
import ie.solrono.audio.AudioManager_
import ie.solrono.client.RetrofitClientFactory
import ie.solrono.client.manager.ClientManager_
import ie.solrono.client.profile.ProfileClient_
import ie.solrono.client.profile.ScoreClient_
import ie.solrono.client.profile.TipsClient_
import ie.solrono.client.profile.TripsClient_
import ie.solrono.common.reporting.data.TripData
import ie.solrono.common.reporting.data.TripDataProvider
import ie.solrono.common.reporting.gps.LocationInfo
import ie.solrono.gps.manager.GpsLocationManager
import ie.solrono.gps.manager.GpsManager_
import ie.solrono.trips.job.JobManagerProvider_
import ie.solrono.weather.WeatherManager_
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech
import java.util.Locale

/**
 * The app's beans are process-wide singletons that keep the application of the test that made
 * them; each test drops them first, so that its own application builds them again.
 */
object TripTestSupport {

    @JvmStatic
    fun resetBeans() {
        instance(JobManagerProvider_::class.java)?.let { (it as JobManagerProvider_).jobManager?.stop() }
        instance(WeatherManager_::class.java)?.let { (it as WeatherManager_).stop() }
        for (bean in listOf(JobManagerProvider_::class.java, WeatherManager_::class.java, GpsManager_::class.java,
                AudioManager_::class.java, ClientManager_::class.java, ProfileClient_::class.java, ScoreClient_::class.java,
                TipsClient_::class.java, TripsClient_::class.java)) {
            bean.getDeclaredField("instance_").apply { isAccessible = true }.set(null, null)
        }
        GpsLocationManager::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        TripDataProvider.isTripInProgress = false
        TripDataProvider.tripData = TripData()
        TripDataProvider.locationInfo = LocationInfo(-1.0, -1.0, 0.0f, 0L, false, 0L, -1)
        ShadowTextToSpeech.addLanguageAvailability(Locale.UK)
    }

    private fun instance(bean: Class<*>): Any? =
            bean.getDeclaredField("instance_").apply { isAccessible = true }.get(null)

    /** Points the app's servers at the given base URLs (the stand-ins of a test). */
    fun useServers(solronoUrl: String, weatherUrl: String) {
        System.setProperty(RetrofitClientFactory.SOLRONO_URL_PROPERTY, solronoUrl)
        System.setProperty(RetrofitClientFactory.WEATHER_URL_PROPERTY, weatherUrl)
    }

    /** Runs the main looper (the text-to-speech start-up is posted there) until the condition holds. */
    fun await(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("Timed out waiting for $what")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** The text-to-speech engine reports that it is ready, as a device's engine does once bound. */
    fun startSpeech() {
        val tts: TextToSpeech = ShadowTextToSpeech.getLastTextToSpeechInstance()
        shadowOf(tts).onInitListener.onInit(TextToSpeech.SUCCESS)
    }

    /** Everything spoken so far through the app's one text-to-speech engine. */
    fun spoken(): List<String> {
        shadowOf(Looper.getMainLooper()).idle()
        val tts: TextToSpeech = ShadowTextToSpeech.getLastTextToSpeechInstance() ?: return emptyList()
        return shadowOf(tts).spokenTextList
    }
}
