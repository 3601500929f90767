/*
 * Turns a numeric weather condition code into a spoken driving warning in two steps. First,
 * getWeatherCodeForAudio folds many condition codes into one of six categories, or -1. Then
 * getWeatherAudioMessage picks a sentence from that category and the temperature in Celsius. A
 * case that matches nothing yields a sentinel rather than an exception: -1 from the first method
 * and the string "default" from the second.
 */
package ie.solrono.util.weather

class WeatherAudioUtil {
    companion object {

        /**
         * Branches are tried top to bottom. Categories 3, 4 and 5 split at 2 °C, so tempC 3 picks
         * the "stopping distance" wording and tempC 2 picks the ice wording. Category 6 has only a
         * cold branch, so with tempC above 2 it falls through to else and returns "default". The
         * same happens for -1 and for any other category number.
         */
        fun getWeatherAudioMessage(audioWeather: Int, tempC: Int): String {
            return when {
                audioWeather == 1 -> "You may encounter very poor driving conditions due to challenging weather conditions reported in your area."
                audioWeather == 2 -> "Some very poor winter weather conditions are reported in your area so drive with extra care."
                audioWeather == 3 && tempC > 2 -> "Roads are reported to be wet and your stopping distance may be increased."
                audioWeather == 3 && tempC <= 2 -> "Reduce your speed appropriately as roads are reported to be wet and are prone to ice"
                audioWeather == 4 && tempC > 2 -> "Roads are reported to be damp and your stopping distance may be increased."
                audioWeather == 4 && tempC <= 2 -> "Reduce your speed appropriately as roads are reported to be damp and are prone to ice."
                audioWeather == 5 && tempC > 2 -> "Fog is reported in your area so slow down and remember your fog lights."
                audioWeather == 5 && tempC <= 2 -> "Fog and possibly icy roads are reported in your area so slow down and remember your fog lights."
                audioWeather == 6 && tempC <= 2 -> "Very low temperatures are reported in your area so beware of ice on roads."
                else -> return "default"
            }
        }

        // Maps a weather condition code to the audio message category used by getWeatherAudioMessage
        fun getWeatherCodeForAudio(subEventCode: Int): Int {
            // Each code appears in exactly one branch, so the order of branches does not change
            // the result. For example, 248 gives 5, 113 gives 6, and an unlisted value such as 0
            // gives -1, which getWeatherAudioMessage then turns into "default".
            return when {
                subEventCode == 227 -> 1
                subEventCode == 230 -> 1
                subEventCode == 260 -> 1
                subEventCode == 281 -> 1
                subEventCode == 284 -> 1
                subEventCode == 311 -> 1
                subEventCode == 314 -> 1
                subEventCode == 329 -> 1
                subEventCode == 332 -> 1
                subEventCode == 335 -> 1
                subEventCode == 338 -> 1
                subEventCode == 365 -> 1
                subEventCode == 371 -> 1
                subEventCode == 377 -> 1
                subEventCode == 395 -> 1
                subEventCode == 179 -> 2
                subEventCode == 182 -> 2
                subEventCode == 185 -> 2
                subEventCode == 200 -> 3
                subEventCode == 299 -> 3
                subEventCode == 302 -> 3
                subEventCode == 305 -> 3
                subEventCode == 308 -> 3
                subEventCode == 356 -> 3
                subEventCode == 359 -> 3
                subEventCode == 389 -> 3
                // Category 2 codes sit in two separate groups, this one and 179–185. A new
                // category 2 code behaves the same whichever group it is added to.
                subEventCode == 317 -> 2
                subEventCode == 320 -> 2
                subEventCode == 323 -> 2
                subEventCode == 326 -> 2
                subEventCode == 350 -> 2
                subEventCode == 362 -> 2
                subEventCode == 368 -> 2
                subEventCode == 374 -> 2
                subEventCode == 392 -> 2
                subEventCode == 143 -> 4
                subEventCode == 176 -> 4
                subEventCode == 263 -> 4
                subEventCode == 266 -> 4
                subEventCode == 293 -> 4
                subEventCode == 296 -> 4
                subEventCode == 353 -> 4
                subEventCode == 386 -> 4
                subEventCode == 248 -> 5
                subEventCode == 113 -> 6
                subEventCode == 116 -> 6
                subEventCode == 119  -> 6
                subEventCode == 122 -> 6
                else -> return -1
            }
        }

    }
}
