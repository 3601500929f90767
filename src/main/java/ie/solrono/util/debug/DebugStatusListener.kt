package ie.solrono.util.debug

/**
 * When enable debug mode is clicked 5 times - this listener is called with status enabled/disabled
 */
interface DebugStatusListener {
    /**
     * Called after the stored debug flag has been set to true.
     */
    fun onDebugEnabled()
    /**
     * Called after the stored debug flag has been set to false.
     */
    fun onDebugDisabled()
}
