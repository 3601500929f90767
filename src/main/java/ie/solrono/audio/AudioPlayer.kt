/*
 * Speaks driving announcements through Android TextToSpeech, each kind gated by its own settings
 * preference. Building the object starts the engine asynchronously, and onInit only sets
 * isTtsEnabled once setLanguage accepts the chosen locale. Until then the speak methods do not
 * queue their text; they call restartTTS, which recreates the engine so that onInit runs again.
 * When language data is missing, downloadTTSLocale opens the engine's installer and registers a
 * receiver that restarts the engine once data arrives. close removes that receiver and shuts the
 * engine down.
 */
package ie.solrono.audio

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.preference.PreferenceManager
import android.speech.tts.TextToSpeech
import ie.solrono.driverintelligencelogger.LoggerFactory
import ie.solrono.preferences.DevicePref_
import ie.solrono.preferences.SettingsPref_
import java.util.Date
import java.util.Locale

class AudioPlayer(private val context: Context) : TextToSpeech.OnInitListener {

    /**
     * Passing this as listener means onInit fires later, so speech is unavailable right after
     * construction; restartTTS replaces this engine.
     */
    private var textToSpeech = TextToSpeech(context, this)
    /**
     * Assigned only in onInit on SUCCESS, before the install receiver that reads it can be
     * registered.
     */
    private lateinit var ttsLocale: Locale
    /**
     * Kept so an earlier install receiver can be unregistered before a new one is registered, and
     * on close.
     */
    private var ttsDataReceiver: BroadcastReceiver? = null
    var isTtsEnabled = false

    private val settingsPref = SettingsPref_(context)
    private val devicePref = DevicePref_(context)

    /**
     * Checked only by speakText; the other speak methods ignore it.
     */
    val isTripEnabled: Boolean
        get() = settingsPref.audioEnabled().get()

    val isCoachingEnabled: Boolean
        get() = settingsPref.coachingEnabled().get()

    fun isSettingsEnabled(): Boolean {
        return settingsPref.settingsAnnouncementsEnabled().get()
    }

    fun isOdometerEnabled(): Boolean {
        return settingsPref.odometerAnnouncementsEnabled().get()
    }

    val coachingOffset: Float
        get() = settingsPref.coachingOffsetGs().get()

    override fun onInit(status: Int) {
        if (status == TextToSpeech.SUCCESS) {
            logger.info("Locale is " + getLocale())
            // Stored code 1 gives Locale.US, 0 gives Locale.UK, and any other value falls back to
            // the device default.
            ttsLocale = when (getLocale()) {
                US_LOCALE -> {
                    Locale.US
                }
                UK_LOCALE -> {
                    Locale.UK
                }
                else -> {
                    Locale.getDefault()
                }
            }

            // Missing or unsupported data leaves isTtsEnabled false, so later speak calls keep
            // restarting the engine; any other result, such as a country or variant being
            // available, enables speech.
            when (textToSpeech.setLanguage(ttsLocale)) {
                TextToSpeech.LANG_MISSING_DATA, TextToSpeech.LANG_NOT_SUPPORTED -> {
                    logger.warn("Language is not available. Attempting to download")
                    downloadTTSLocale()
                }
                else -> {
                    logger.info("TTS initiated successfully")
                    isTtsEnabled = true
                }
            }
        } else {
            // isTtsEnabled is left unchanged here, so a later speak call retries through
            // restartTTS.
            logger.error("Could not initialize TextToSpeech.")
        }
    }

    fun speakText(textToSpeak: String) {
        try {
            // Speech is suppressed while the emergency call countdown is active.
            if (isTripEnabled && !devicePref.emergencyCallCountdownActive().get()) {
                logger.debug(textToSpeak)

                if (isTtsEnabled) {
                    // QUEUE_ADD appends after utterances already queued instead of interrupting
                    // them; the class simple name is the utterance id.
                    @Suppress("DEPRECATION")
                    textToSpeech.speak(textToSpeak, TextToSpeech.QUEUE_ADD, null, AudioPlayer::class.simpleName)
                } else {
                    // The text is dropped, not kept for after the restart.
                    restartTTS()
                }
            }
        } catch (e: Exception) {
            logger.error("Failed to play audio", e)
        }
    }

    /**
     * Skips every preference gate, including the emergency countdown, but still drops the text if
     * the engine is not ready.
     */
    fun speakTextAlways(textToSpeak: String) {
        try {
            logger.info(textToSpeak)

            if (isTtsEnabled) {
                @Suppress("DEPRECATION")
                textToSpeech.speak(textToSpeak, TextToSpeech.QUEUE_ADD, null, AudioPlayer::class.simpleName)
            } else {
                restartTTS()
            }
        } catch (e: Exception) {
            logger.error("Failed to play audio", e)
        }
    }

    /**
     * To avoid constantly notifying the user of their phone settings
     *
     * The last announcement time is saved so that if the time since the last announcement
     * and the current time is more than 30 minutes
     * then make the announcement.
     */
    fun speakTextPhoneSettingsWarning(textToSpeak: String) {
        try {
            val timeNow = Date().time

            // 1800000 ms is 30 minutes and the test is strict, so with the last warning at 10:00 a
            // call at 10:30 exactly is skipped and one at 10:31 is spoken.
            if (isSettingsEnabled()
                && timeNow - devicePref.lastPhoneSettingsWarningAnnouncementTimeInMs().get() > 1800000L
                && !devicePref.emergencyCallCountdownActive().get()
            ) {
                logger.info(textToSpeak)

                if (isTtsEnabled) {
                    @Suppress("DEPRECATION")
                    textToSpeech.speak(textToSpeak, TextToSpeech.QUEUE_ADD, null, AudioPlayer::class.simpleName)
                    // The time is stored only after the text is queued, so an attempt made while
                    // the engine is not ready does not start a new 30-minute window.
                    devicePref.edit().lastPhoneSettingsWarningAnnouncementTimeInMs().put(timeNow).apply()
                } else {
                    restartTTS()
                }
            }
        } catch (e: Exception) {
            logger.error("Failed to play audio", e)
        }
    }

    fun speakTextOdometer(textToSpeak: String) {
        try {
            val timeNow = Date().time
            // Unlike the settings warning, this path does no elapsed-time check before speaking.
            if (isOdometerEnabled()
                && !devicePref.emergencyCallCountdownActive().get()
            ) {
                logger.info(textToSpeak)

                if (isTtsEnabled) {
                    @Suppress("DEPRECATION")
                    textToSpeech.speak(textToSpeak, TextToSpeech.QUEUE_ADD, null, AudioPlayer::class.simpleName)
                    devicePref.edit().lastPhoneSettingsWarningAnnouncementTimeInMs().put(timeNow).apply()
                } else {
                    restartTTS()
                }
            }
        } catch (e: Exception) {
            logger.error("Failed to play audio", e)
        }
    }

    @Throws(LocalNotSupportedException::class)
    fun setLocal(ttsLocale: Int) {
        // Only codes 0 and 1 are accepted; any other code throws before anything is written.
        if (ttsLocale != UK_LOCALE && ttsLocale != US_LOCALE) {
            throw LocalNotSupportedException("TTS locale not supported. UK and US are currently only supported.")

        } else {
            // Writes to the default shared preferences under TTS_LOCALE and does not change the
            // language of the running engine.
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            val editor = prefs.edit()
            editor.putInt(TTS_LOCALE, ttsLocale)
            editor.apply()
        }
    }

    /**
     * Each speak call made while isTtsEnabled is false comes here, so repeated calls recreate the
     * engine each time.
     */
    fun restartTTS() {
        logger.info("Restarting the TTS")
        val result = textToSpeech.stop()
        // If stop fails, the old engine is kept and no new onInit will occur.
        if (result == TextToSpeech.SUCCESS) {
            logger.info("Successfully stopped TTS and restarting.")
            textToSpeech.shutdown()
            textToSpeech = TextToSpeech(context, this)
        } else {
            logger.warn("Could not stop TTS")
        }
    }

    private fun downloadTTSLocale() {
        val dataIntent = Intent(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA)
        // The context is the application context, so the activity needs a task of its own.
        dataIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        // Restarts TTS when the engine reports a successful install, or when a Locale built from
        // a reported voice string equals ttsLocale.
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                @Suppress("DEPRECATION")
                if (intent.getIntExtra(TextToSpeech.Engine.EXTRA_TTS_DATA_INSTALLED, TextToSpeech.ERROR) == TextToSpeech.SUCCESS) {
                    logger.info("TTS data has been installed")
                    restartTTS()
                    return
                }
                val voices = intent.extras?.getStringArrayList("availableVoices")
                if (voices != null) {
                    for (voice in voices) {
                        if (ttsLocale == Locale(voice)) {
                            logger.info("The TTS locale $voice has been installed")
                            restartTTS()
                        }
                    }
                }
            }
        }

        @Suppress("DEPRECATION")
        IntentFilter(TextToSpeech.Engine.ACTION_TTS_DATA_INSTALLED).also {
            // Removing the previous receiver first keeps at most one registered, because the field
            // tracks only the latest.
            unregisterTtsDataReceiver()
            // Exported so broadcasts sent by the speech engine from outside this app can reach it.
            context.registerReceiver(receiver, it, Context.RECEIVER_EXPORTED)
            ttsDataReceiver = receiver
        }

        // The installer starts only after the receiver is registered, so a fast install broadcast
        // is not missed.
        context.startActivity(dataIntent)
    }

    private fun unregisterTtsDataReceiver() {
        ttsDataReceiver?.let { context.unregisterReceiver(it) }
        ttsDataReceiver = null
    }

    fun getLocale(): Int {
        return settingsPref.audioLocale().get()
    }

    /**
     * Unregisters first so that a late install broadcast cannot call restartTTS and create a new
     * engine after shutdown.
     */
    fun close() {
        logger.info("Closing the AudioDI")
        unregisterTtsDataReceiver()
        textToSpeech.shutdown()
    }

    companion object {
        private val logger = LoggerFactory.getLogger(AudioPlayer::class.java)
    }
}
