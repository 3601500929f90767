/*
 * Exception subclass that carries only a message string.
 */
package ie.solrono.gps

class GpsNotInitializedException(msg: String) : Exception(msg)
