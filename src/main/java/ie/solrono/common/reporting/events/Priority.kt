/*
 * Numeric job priorities; EventJob uses HIGH, which is 1000.
 */
package ie.solrono.common.reporting.events

object Priority {
    var LOW = 0
    var MID = 500
    var HIGH = 1000
}
