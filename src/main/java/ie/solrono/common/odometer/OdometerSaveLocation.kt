/*
 * Lists the places from which an odometer value can be saved.
 */
package ie.solrono.common.odometer

enum class OdometerSaveLocation {
    DEFAULT,
    REGISTRATION,
    SETTINGS
}
