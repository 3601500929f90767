package ie.solrono.audio

import android.content.Context

/**
 * Holds the one AudioPlayer of the process. AudioManager_ sets the context and calls initTTS.
 */
open class AudioManager {

    protected lateinit var context: Context

    private lateinit var player: AudioPlayer

    fun initTTS() {
        player = AudioPlayer(context)
    }

    fun audioPlayer(): AudioPlayer {
        return player
    }
}
