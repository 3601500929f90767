/*
 * Thrown by EventJob.sendEvent when the server reports that an event failed.
 */
package ie.solrono.common.reporting.events

class EventException(msg: String): Exception(msg)
