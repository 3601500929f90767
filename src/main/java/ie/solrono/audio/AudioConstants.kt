/*
 * Preference key and integer codes selecting UK or US speech.
 */
package ie.solrono.audio

const val TTS_LOCALE = "TTS_LOCAL"

const val UK_LOCALE = 0

const val US_LOCALE = 1
